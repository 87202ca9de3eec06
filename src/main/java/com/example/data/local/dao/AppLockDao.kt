package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.local.entity.ActivityLogEntity
import com.example.data.local.entity.IntruderLogEntity
import com.example.data.local.entity.LockScheduleEntity
import com.example.data.local.entity.LockedAppEntity
import com.example.data.local.entity.TrustedZoneEntity
import com.example.data.local.entity.VaultItemEntity
import com.example.data.model.VaultItemType
import kotlinx.coroutines.flow.Flow

@Dao
interface AppLockDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateApp(app: LockedAppEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllApps(apps: List<LockedAppEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIntruderLog(log: IntruderLogEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVaultItem(item: VaultItemEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActivityLog(log: ActivityLogEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSchedule(schedule: LockScheduleEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrustedZone(zone: TrustedZoneEntity): Long

    @Delete
    suspend fun deleteVaultItem(item: VaultItemEntity)

    @Delete
    suspend fun deleteSchedule(schedule: LockScheduleEntity)

    @Delete
    suspend fun deleteTrustedZone(zone: TrustedZoneEntity)

    @Update
    suspend fun updateVaultItem(item: VaultItemEntity)

    @Update
    suspend fun updateSchedule(schedule: LockScheduleEntity)

    @Update
    suspend fun updateTrustedZone(zone: TrustedZoneEntity)

    @Query("SELECT * FROM locked_apps ORDER BY appName ASC")
    fun getAllLockedApps(): Flow<List<LockedAppEntity>>

    @Query("SELECT * FROM locked_apps WHERE isLocked = 1")
    fun getActiveLockedApps(): Flow<List<LockedAppEntity>>

    @Query("SELECT * FROM locked_apps WHERE packageName = :packageName LIMIT 1")
    suspend fun getLockedApp(packageName: String): LockedAppEntity?

    @Query("UPDATE locked_apps SET isLocked = :isLocked WHERE packageName = :packageName")
    suspend fun updateLockStatus(packageName: String, isLocked: Boolean)

    @Query("UPDATE locked_apps SET hideNotification = :hide WHERE packageName = :packageName")
    suspend fun updateNotificationPrivacy(packageName: String, hide: Boolean)

    @Query("DELETE FROM locked_apps WHERE packageName = :packageName")
    suspend fun deleteApp(packageName: String)

    @Query("SELECT * FROM intruder_logs ORDER BY capturedTimestamp DESC")
    fun getAllIntruderLogs(): Flow<List<IntruderLogEntity>>

    @Query("DELETE FROM intruder_logs WHERE id = :id")
    suspend fun deleteIntruderLog(id: Long)

    @Query("DELETE FROM intruder_logs")
    suspend fun clearAllIntruderLogs()

    @Query("SELECT * FROM vault_items ORDER BY createdTimestamp DESC")
    fun getAllVaultItems(): Flow<List<VaultItemEntity>>

    @Query("SELECT * FROM vault_items WHERE itemType = :itemType ORDER BY createdTimestamp DESC")
    fun getVaultItemsByType(itemType: VaultItemType): Flow<List<VaultItemEntity>>

    @Query("DELETE FROM vault_items WHERE id = :id")
    suspend fun deleteVaultItemById(id: Long)

    @Query("SELECT * FROM activity_logs ORDER BY timestamp DESC LIMIT 200")
    fun getAllActivityLogs(): Flow<List<ActivityLogEntity>>

    @Query("DELETE FROM activity_logs")
    suspend fun clearActivityLogs()

    @Query("SELECT * FROM lock_schedules ORDER BY id ASC")
    fun getAllSchedules(): Flow<List<LockScheduleEntity>>

    @Query("SELECT * FROM trusted_zones ORDER BY id ASC")
    fun getAllTrustedZones(): Flow<List<TrustedZoneEntity>>
}
