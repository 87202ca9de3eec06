package com.example.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.example.data.local.dao.AppLockDao
import com.example.data.local.entity.ActivityLogEntity
import com.example.data.local.entity.IntruderLogEntity
import com.example.data.local.entity.LockScheduleEntity
import com.example.data.local.entity.LockedAppEntity
import com.example.data.local.entity.TrustedZoneEntity
import com.example.data.local.entity.VaultItemEntity

@Database(
    entities = [
        LockedAppEntity::class,
        IntruderLogEntity::class,
        VaultItemEntity::class,
        ActivityLogEntity::class,
        LockScheduleEntity::class,
        TrustedZoneEntity::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(DatabaseConverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appLockDao(): AppLockDao
}
