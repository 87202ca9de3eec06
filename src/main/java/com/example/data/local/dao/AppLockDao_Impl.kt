/*
 * Stores and reads an app-locking app's records in a Room database of six tables: locked apps,
 * intruder logs, vault items, activity logs, lock schedules and trusted zones. Writes use insert,
 * update and delete adapters built once in init, or SQL statements bound inline. Each write runs
 * through performSuspending on a writable connection inside a transaction. Reads returning a Flow
 * are built with createFlow, which runs the query again whenever Room reports a change to the
 * table it watches, so any write here to that table makes observers receive a fresh list. Enum
 * fields pass through one shared DatabaseConverters instance in both directions, and booleans are
 * stored as 1 or 0.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.local.DatabaseConverters
import com.example.data.local.entity.ActivityLogEntity
import com.example.data.local.entity.IntruderLogEntity
import com.example.data.local.entity.LockScheduleEntity
import com.example.data.local.entity.LockedAppEntity
import com.example.data.local.entity.TrustedZoneEntity
import com.example.data.local.entity.VaultItemEntity
import com.example.data.model.EventType
import com.example.data.model.Severity
import com.example.data.model.VaultItemType

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Takes the database in its constructor and keeps it for every call. All adapters are created once
 * in init and reused on every call, so the SQL text and bind order inside each adapter must stay
 * in step with its table's columns.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class AppLockDao_Impl(
  __db: RoomDatabase,
) : AppLockDao {
  /**
   * The database every query and write in this class runs against. It is assigned in init from the
   * constructor argument of the same name, which shadows it there.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance, shared by the vault and activity-log adapters and by the read methods.
   * Because it is built here, the companion lists no converters for the database to supply.
   */
  private val __converters: DatabaseConverters = DatabaseConverters()

  /**
   * Upsert adapter for locked_apps. It has no id column, so a new row that collides with a stored
   * one on a primary or unique key replaces it rather than failing.
   */
  private val __insertAdapterOfLockedAppEntity: EntityInsertAdapter<LockedAppEntity>

  /**
   * This and the other id-bearing insert adapters send an id of 0 as NULL through nullif(?, 0). A
   * nonzero id is written as given, and OR REPLACE overwrites a stored row that conflicts with it.
   */
  private val __insertAdapterOfIntruderLogEntity: EntityInsertAdapter<IntruderLogEntity>

  private val __insertAdapterOfVaultItemEntity: EntityInsertAdapter<VaultItemEntity>

  private val __insertAdapterOfActivityLogEntity: EntityInsertAdapter<ActivityLogEntity>

  private val __insertAdapterOfLockScheduleEntity: EntityInsertAdapter<LockScheduleEntity>

  private val __insertAdapterOfTrustedZoneEntity: EntityInsertAdapter<TrustedZoneEntity>

  /**
   * Delete adapters bind only the entity's id. Every other field of the passed entity is ignored,
   * so a copy with stale fields still deletes the matching row.
   */
  private val __deleteAdapterOfVaultItemEntity: EntityDeleteOrUpdateAdapter<VaultItemEntity>

  private val __deleteAdapterOfLockScheduleEntity: EntityDeleteOrUpdateAdapter<LockScheduleEntity>

  private val __deleteAdapterOfTrustedZoneEntity: EntityDeleteOrUpdateAdapter<TrustedZoneEntity>

  /**
   * Update adapters rewrite every column of the row whose id matches the entity's id. If no row
   * matches, the statement changes nothing and reports no error.
   */
  private val __updateAdapterOfVaultItemEntity: EntityDeleteOrUpdateAdapter<VaultItemEntity>

  private val __updateAdapterOfLockScheduleEntity: EntityDeleteOrUpdateAdapter<LockScheduleEntity>

  private val __updateAdapterOfTrustedZoneEntity: EntityDeleteOrUpdateAdapter<TrustedZoneEntity>
  /**
   * Builds each adapter's SQL and bind logic once. The position of every ? must match the bind
   * index used below, or values are written into the wrong columns.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfLockedAppEntity = object : EntityInsertAdapter<LockedAppEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `locked_apps` (`packageName`,`appName`,`isLocked`,`category`,`addedTimestamp`,`lockCount`,`lastUnlockedTimestamp`,`hideNotification`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds the eight placeholders in column order. Both booleans become 1 or 0, and lockCount
      // is widened from Int to Long. Example: a locked app whose notifications are hidden binds 1
      // at positions 3 and 8.
      protected override fun bind(statement: SQLiteStatement, entity: LockedAppEntity) {
        statement.bindText(1, entity.packageName)
        statement.bindText(2, entity.appName)
        val _tmp: Int = if (entity.isLocked) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindText(4, entity.category)
        statement.bindLong(5, entity.addedTimestamp)
        statement.bindLong(6, entity.lockCount.toLong())
        statement.bindLong(7, entity.lastUnlockedTimestamp)
        val _tmp_1: Int = if (entity.hideNotification) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
      }
    }
    this.__insertAdapterOfIntruderLogEntity = object : EntityInsertAdapter<IntruderLogEntity>() {
      // nullif(?, 0) returns NULL when the bound id is 0 and the id itself otherwise. A log built
      // with id 0 is stored with a NULL id. A log with id 12 is stored as 12 and replaces a stored
      // row that conflicts on that id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `intruder_logs` (`id`,`capturedTimestamp`,`photoPath`,`attemptedAppPackage`,`attemptedAppName`,`failedAttemptsCount`,`resolved`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Position 1 is the id that nullif inspects. resolved is bound as 1 or 0 at position 7, and
      // failedAttemptsCount is widened from Int at position 6.
      protected override fun bind(statement: SQLiteStatement, entity: IntruderLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.capturedTimestamp)
        statement.bindText(3, entity.photoPath)
        statement.bindText(4, entity.attemptedAppPackage)
        statement.bindText(5, entity.attemptedAppName)
        statement.bindLong(6, entity.failedAttemptsCount.toLong())
        val _tmp: Int = if (entity.resolved) 1 else 0
        statement.bindLong(7, _tmp.toLong())
      }
    }
    this.__insertAdapterOfVaultItemEntity = object : EntityInsertAdapter<VaultItemEntity>() {
      // Same nullif id rule as the intruder-log adapter, over nine columns of vault_items.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `vault_items` (`id`,`title`,`itemType`,`encryptedFilePath`,`originalFileName`,`fileSize`,`createdTimestamp`,`noteContent`,`isFavorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VaultItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        // itemType is stored as the text returned by fromVaultItemType. getVaultItemsByType binds
        // the same form, so changing that converter changes which stored rows a type filter
        // matches.
        val _tmp: String = __converters.fromVaultItemType(entity.itemType)
        statement.bindText(3, _tmp)
        statement.bindText(4, entity.encryptedFilePath)
        statement.bindText(5, entity.originalFileName)
        statement.bindLong(6, entity.fileSize)
        statement.bindLong(7, entity.createdTimestamp)
        statement.bindText(8, entity.noteContent)
        val _tmp_1: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
      }
    }
    this.__insertAdapterOfActivityLogEntity = object : EntityInsertAdapter<ActivityLogEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `activity_logs` (`id`,`timestamp`,`eventType`,`description`,`packageName`,`severity`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // The activity-log adapter binds six values, two of them produced by converters.
      protected override fun bind(statement: SQLiteStatement, entity: ActivityLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        // eventType and severity are both bound as converter text. The read path uses toEventType
        // and toSeverity, so each converter pair must map back to the same value.
        val _tmp: String = __converters.fromEventType(entity.eventType)
        statement.bindText(3, _tmp)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.packageName)
        val _tmp_1: String = __converters.fromSeverity(entity.severity)
        statement.bindText(6, _tmp_1)
      }
    }
    this.__insertAdapterOfLockScheduleEntity = object : EntityInsertAdapter<LockScheduleEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `lock_schedules` (`id`,`title`,`startMinutes`,`endMinutes`,`daysOfWeekMask`,`isEnabled`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // startMinutes, endMinutes and daysOfWeekMask are Ints widened to Long for binding. Reads
      // narrow them back with toInt. isEnabled goes in as 1 or 0.
      protected override fun bind(statement: SQLiteStatement, entity: LockScheduleEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.startMinutes.toLong())
        statement.bindLong(4, entity.endMinutes.toLong())
        statement.bindLong(5, entity.daysOfWeekMask.toLong())
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__insertAdapterOfTrustedZoneEntity = object : EntityInsertAdapter<TrustedZoneEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `trusted_zones` (`id`,`name`,`type`,`identifier`,`radiusMeters`,`isEnabled`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // type and identifier are bound as plain text with no converter. radiusMeters is widened
      // from Int, and isEnabled goes in as 1 or 0.
      protected override fun bind(statement: SQLiteStatement, entity: TrustedZoneEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.identifier)
        statement.bindLong(5, entity.radiusMeters.toLong())
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__deleteAdapterOfVaultItemEntity = object : EntityDeleteOrUpdateAdapter<VaultItemEntity>() {
      // Deletes by id alone. An entity whose id is not stored affects no rows and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `vault_items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VaultItemEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfLockScheduleEntity = object :
        EntityDeleteOrUpdateAdapter<LockScheduleEntity>() {
      // Same id-only delete as the vault adapter, for lock_schedules.
      protected override fun createQuery(): String = "DELETE FROM `lock_schedules` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LockScheduleEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfTrustedZoneEntity = object :
        EntityDeleteOrUpdateAdapter<TrustedZoneEntity>() {
      // Same id-only delete as the vault adapter, for trusted_zones.
      protected override fun createQuery(): String = "DELETE FROM `trusted_zones` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrustedZoneEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfVaultItemEntity = object : EntityDeleteOrUpdateAdapter<VaultItemEntity>() {
      // With OR ABORT, a constraint violation raised by the new values makes the statement fail
      // with an exception and undoes its changes. Another row is never replaced.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `vault_items` SET `id` = ?,`title` = ?,`itemType` = ?,`encryptedFilePath` = ?,`originalFileName` = ?,`fileSize` = ?,`createdTimestamp` = ?,`noteContent` = ?,`isFavorite` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VaultItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        val _tmp: String = __converters.fromVaultItemType(entity.itemType)
        statement.bindText(3, _tmp)
        statement.bindText(4, entity.encryptedFilePath)
        statement.bindText(5, entity.originalFileName)
        statement.bindLong(6, entity.fileSize)
        statement.bindLong(7, entity.createdTimestamp)
        statement.bindText(8, entity.noteContent)
        val _tmp_1: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        // Position 10 binds the id again for the WHERE clause. Position 1 sets id to that same
        // value, so this adapter never moves a row to a new key.
        statement.bindLong(10, entity.id)
      }
    }
    this.__updateAdapterOfLockScheduleEntity = object :
        EntityDeleteOrUpdateAdapter<LockScheduleEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `lock_schedules` SET `id` = ?,`title` = ?,`startMinutes` = ?,`endMinutes` = ?,`daysOfWeekMask` = ?,`isEnabled` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LockScheduleEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.startMinutes.toLong())
        statement.bindLong(4, entity.endMinutes.toLong())
        statement.bindLong(5, entity.daysOfWeekMask.toLong())
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        // Position 7 repeats the id for WHERE, matching the vault update's pattern, so the
        // schedule's key is left unchanged.
        statement.bindLong(7, entity.id)
      }
    }
    this.__updateAdapterOfTrustedZoneEntity = object :
        EntityDeleteOrUpdateAdapter<TrustedZoneEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `trusted_zones` SET `id` = ?,`name` = ?,`type` = ?,`identifier` = ?,`radiusMeters` = ?,`isEnabled` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrustedZoneEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.identifier)
        statement.bindLong(5, entity.radiusMeters.toLong())
        val _tmp: Int = if (entity.isEnabled) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        // Position 7 repeats the id for WHERE, so the row keeps its key while name, type,
        // identifier, radius and enabled flag are overwritten.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Upserts one app through the locked_apps adapter. It returns nothing, so callers cannot tell a
   * fresh insert from a replacement.
   */
  public override suspend fun insertOrUpdateApp(app: LockedAppEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLockedAppEntity.insert(_connection, app)
  }

  /**
   * Inserts the whole list inside one transaction. An empty list writes nothing. If any single
   * insert throws, the transaction is not committed, so none of the list is kept.
   */
  public override suspend fun insertAllApps(apps: List<LockedAppEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLockedAppEntity.insert(_connection, apps)
  }

  /**
   * Returns the row id of the inserted row. When the log's id was 0, this is the id the database
   * chose, which callers can later pass to deleteIntruderLog.
   */
  public override suspend fun insertIntruderLog(log: IntruderLogEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfIntruderLogEntity.insertAndReturnId(_connection, log)
  }

  /**
   * Same id contract as insertIntruderLog: pass 0 for a new item, then read its stored id from the
   * return value.
   */
  public override suspend fun insertVaultItem(item: VaultItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVaultItemEntity.insertAndReturnId(_connection, item)
  }

  /**
   * Same id contract as insertIntruderLog. The returned id identifies the new activity_logs row.
   */
  public override suspend fun insertActivityLog(log: ActivityLogEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfActivityLogEntity.insertAndReturnId(_connection, log)
  }

  /**
   * Same id contract as insertIntruderLog. The returned id lets the schedule later be updated or
   * deleted through an entity carrying it.
   */
  public override suspend fun insertSchedule(schedule: LockScheduleEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLockScheduleEntity.insertAndReturnId(_connection, schedule)
  }

  /**
   * Same id contract as insertIntruderLog. Pass 0 for a new zone and read its stored id from the
   * return value.
   */
  public override suspend fun insertTrustedZone(zone: TrustedZoneEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTrustedZoneEntity.insertAndReturnId(_connection, zone)
  }

  /**
   * Removes the vault row matching item.id. handle reports an affected-row count, but this method
   * returns Unit, so callers never see whether a row was found.
   */
  public override suspend fun deleteVaultItem(item: VaultItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfVaultItemEntity.handle(_connection, item)
  }

  /**
   * Removes the schedule row matching schedule.id. A missing row is not reported.
   */
  public override suspend fun deleteSchedule(schedule: LockScheduleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLockScheduleEntity.handle(_connection, schedule)
  }

  /**
   * Removes the trusted zone row matching zone.id. A missing row is not reported.
   */
  public override suspend fun deleteTrustedZone(zone: TrustedZoneEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTrustedZoneEntity.handle(_connection, zone)
  }

  /**
   * Overwrites every column of the vault row matching item.id. If no row matches, nothing is
   * inserted and nothing is reported.
   */
  public override suspend fun updateVaultItem(item: VaultItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfVaultItemEntity.handle(_connection, item)
  }

  /**
   * Overwrites the schedule row matching schedule.id. It never inserts a missing schedule.
   */
  public override suspend fun updateSchedule(schedule: LockScheduleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLockScheduleEntity.handle(_connection, schedule)
  }

  /**
   * Overwrites the zone row matching zone.id. It never inserts a missing zone.
   */
  public override suspend fun updateTrustedZone(zone: TrustedZoneEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTrustedZoneEntity.handle(_connection, zone)
  }

  /**
   * Emits every locked_apps row sorted by appName, then a fresh list after each change to
   * locked_apps. An empty table emits an empty list, not null.
   */
  public override fun getAllLockedApps(): Flow<List<LockedAppEntity>> {
    val _sql: String = "SELECT * FROM locked_apps ORDER BY appName ASC"
    // false keeps the query outside a transaction. The array names the tables createFlow watches,
    // so a change to any other table does not re-run this query.
    return createFlow(__db, false, arrayOf("locked_apps")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or a row read throws.
      try {
        // Column positions are looked up by name once per run, so the mapping does not depend on
        // the order SELECT * returns. A column missing from the table throws here before any row
        // is read.
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIsLocked: Int = getColumnIndexOrThrow(_stmt, "isLocked")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfLockCount: Int = getColumnIndexOrThrow(_stmt, "lockCount")
        val _columnIndexOfLastUnlockedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastUnlockedTimestamp")
        val _columnIndexOfHideNotification: Int = getColumnIndexOrThrow(_stmt, "hideNotification")
        val _result: MutableList<LockedAppEntity> = mutableListOf()
        // step() returns true while a row is available. The loop reads each row in appName order
        // and ends after the last one.
        while (_stmt.step()) {
          val _item: LockedAppEntity
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIsLocked: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true. A row holding 2 would still yield isLocked =
          // true.
          _tmp = _stmt.getLong(_columnIndexOfIsLocked).toInt()
          _tmpIsLocked = _tmp != 0
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpLockCount: Int
          _tmpLockCount = _stmt.getLong(_columnIndexOfLockCount).toInt()
          val _tmpLastUnlockedTimestamp: Long
          _tmpLastUnlockedTimestamp = _stmt.getLong(_columnIndexOfLastUnlockedTimestamp)
          val _tmpHideNotification: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHideNotification).toInt()
          _tmpHideNotification = _tmp_1 != 0
          // The constructor is called positionally, so the argument order must match
          // LockedAppEntity's parameter order exactly.
          _item =
              LockedAppEntity(_tmpPackageName,_tmpAppName,_tmpIsLocked,_tmpCategory,_tmpAddedTimestamp,_tmpLockCount,_tmpLastUnlockedTimestamp,_tmpHideNotification)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps rows the same way as getAllLockedApps, but keeps only rows stored with isLocked = 1. With
   * no ORDER BY, the row order is whatever SQLite returns.
   */
  public override fun getActiveLockedApps(): Flow<List<LockedAppEntity>> {
    val _sql: String = "SELECT * FROM locked_apps WHERE isLocked = 1"
    return createFlow(__db, false, arrayOf("locked_apps")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIsLocked: Int = getColumnIndexOrThrow(_stmt, "isLocked")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfLockCount: Int = getColumnIndexOrThrow(_stmt, "lockCount")
        val _columnIndexOfLastUnlockedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastUnlockedTimestamp")
        val _columnIndexOfHideNotification: Int = getColumnIndexOrThrow(_stmt, "hideNotification")
        val _result: MutableList<LockedAppEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LockedAppEntity
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIsLocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsLocked).toInt()
          _tmpIsLocked = _tmp != 0
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpLockCount: Int
          _tmpLockCount = _stmt.getLong(_columnIndexOfLockCount).toInt()
          val _tmpLastUnlockedTimestamp: Long
          _tmpLastUnlockedTimestamp = _stmt.getLong(_columnIndexOfLastUnlockedTimestamp)
          val _tmpHideNotification: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHideNotification).toInt()
          _tmpHideNotification = _tmp_1 != 0
          _item =
              LockedAppEntity(_tmpPackageName,_tmpAppName,_tmpIsLocked,_tmpCategory,_tmpAddedTimestamp,_tmpLockCount,_tmpLastUnlockedTimestamp,_tmpHideNotification)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one app by package name. It returns null when no row matches.
   */
  public override suspend fun getLockedApp(packageName: String): LockedAppEntity? {
    val _sql: String = "SELECT * FROM locked_apps WHERE packageName = ? LIMIT 1"
    // Unlike the writes, true and false here ask for a read-only connection and no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder indexes start at 1, and this query has exactly one.
        _stmt.bindText(_argIndex, packageName)
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
        val _columnIndexOfIsLocked: Int = getColumnIndexOrThrow(_stmt, "isLocked")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAddedTimestamp: Int = getColumnIndexOrThrow(_stmt, "addedTimestamp")
        val _columnIndexOfLockCount: Int = getColumnIndexOrThrow(_stmt, "lockCount")
        val _columnIndexOfLastUnlockedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastUnlockedTimestamp")
        val _columnIndexOfHideNotification: Int = getColumnIndexOrThrow(_stmt, "hideNotification")
        val _result: LockedAppEntity?
        if (_stmt.step()) {
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpAppName: String
          _tmpAppName = _stmt.getText(_columnIndexOfAppName)
          val _tmpIsLocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsLocked).toInt()
          _tmpIsLocked = _tmp != 0
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpAddedTimestamp: Long
          _tmpAddedTimestamp = _stmt.getLong(_columnIndexOfAddedTimestamp)
          val _tmpLockCount: Int
          _tmpLockCount = _stmt.getLong(_columnIndexOfLockCount).toInt()
          val _tmpLastUnlockedTimestamp: Long
          _tmpLastUnlockedTimestamp = _stmt.getLong(_columnIndexOfLastUnlockedTimestamp)
          val _tmpHideNotification: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHideNotification).toInt()
          _tmpHideNotification = _tmp_1 != 0
          _result =
              LockedAppEntity(_tmpPackageName,_tmpAppName,_tmpIsLocked,_tmpCategory,_tmpAddedTimestamp,_tmpLockCount,_tmpLastUnlockedTimestamp,_tmpHideNotification)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only isLocked on the row with this packageName. When no row matches, nothing is
   * inserted and no error is raised. Example: (pkg, false) binds 0 at index 1, then pkg at index
   * 2.
   */
  public override suspend fun updateLockStatus(packageName: String, isLocked: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE locked_apps SET isLocked = ? WHERE packageName = ?"
    // use closes the statement after step() whether or not it throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (isLocked) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, packageName)
      // A single step() runs the UPDATE. Its return value is ignored because an UPDATE yields no
      // rows.
      _stmt.step()
    }
  }

  /**
   * Same pattern as updateLockStatus, for hideNotification: hide = true stores 1 and false stores
   * 0. Unknown packages are left untouched.
   */
  public override suspend fun updateNotificationPrivacy(packageName: String, hide: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE locked_apps SET hideNotification = ? WHERE packageName = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (hide) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, packageName)
      _stmt.step()
    }
  }

  /**
   * Removes the app's row by package name. Rows in other tables that mention the same package are
   * not touched here.
   */
  public override suspend fun deleteApp(packageName: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM locked_apps WHERE packageName = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _stmt.step()
    }
  }

  /**
   * Emits every intruder log, newest first by capturedTimestamp, and re-runs on each change to
   * intruder_logs.
   */
  public override fun getAllIntruderLogs(): Flow<List<IntruderLogEntity>> {
    val _sql: String = "SELECT * FROM intruder_logs ORDER BY capturedTimestamp DESC"
    return createFlow(__db, false, arrayOf("intruder_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCapturedTimestamp: Int = getColumnIndexOrThrow(_stmt, "capturedTimestamp")
        val _columnIndexOfPhotoPath: Int = getColumnIndexOrThrow(_stmt, "photoPath")
        val _columnIndexOfAttemptedAppPackage: Int = getColumnIndexOrThrow(_stmt,
            "attemptedAppPackage")
        val _columnIndexOfAttemptedAppName: Int = getColumnIndexOrThrow(_stmt, "attemptedAppName")
        val _columnIndexOfFailedAttemptsCount: Int = getColumnIndexOrThrow(_stmt,
            "failedAttemptsCount")
        val _columnIndexOfResolved: Int = getColumnIndexOrThrow(_stmt, "resolved")
        val _result: MutableList<IntruderLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: IntruderLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCapturedTimestamp: Long
          _tmpCapturedTimestamp = _stmt.getLong(_columnIndexOfCapturedTimestamp)
          val _tmpPhotoPath: String
          _tmpPhotoPath = _stmt.getText(_columnIndexOfPhotoPath)
          val _tmpAttemptedAppPackage: String
          _tmpAttemptedAppPackage = _stmt.getText(_columnIndexOfAttemptedAppPackage)
          val _tmpAttemptedAppName: String
          _tmpAttemptedAppName = _stmt.getText(_columnIndexOfAttemptedAppName)
          val _tmpFailedAttemptsCount: Int
          _tmpFailedAttemptsCount = _stmt.getLong(_columnIndexOfFailedAttemptsCount).toInt()
          val _tmpResolved: Boolean
          val _tmp: Int
          // resolved reads back as true for any nonzero value, matching the 1 or 0 the insert
          // adapter writes.
          _tmp = _stmt.getLong(_columnIndexOfResolved).toInt()
          _tmpResolved = _tmp != 0
          _item =
              IntruderLogEntity(_tmpId,_tmpCapturedTimestamp,_tmpPhotoPath,_tmpAttemptedAppPackage,_tmpAttemptedAppName,_tmpFailedAttemptsCount,_tmpResolved)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by raw id, with no entity needed. An unknown id deletes nothing.
   */
  public override suspend fun deleteIntruderLog(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM intruder_logs WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * With no WHERE clause, every intruder log row is deleted. Flows watching intruder_logs then
   * emit an empty list.
   */
  public override suspend fun clearAllIntruderLogs(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM intruder_logs"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Emits every vault item, newest first by createdTimestamp. Each row's itemType text is turned
   * back into a VaultItemType.
   */
  public override fun getAllVaultItems(): Flow<List<VaultItemEntity>> {
    val _sql: String = "SELECT * FROM vault_items ORDER BY createdTimestamp DESC"
    return createFlow(__db, false, arrayOf("vault_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
        val _columnIndexOfEncryptedFilePath: Int = getColumnIndexOrThrow(_stmt, "encryptedFilePath")
        val _columnIndexOfOriginalFileName: Int = getColumnIndexOrThrow(_stmt, "originalFileName")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfNoteContent: Int = getColumnIndexOrThrow(_stmt, "noteContent")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _result: MutableList<VaultItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VaultItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpItemType: VaultItemType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfItemType)
          // The converter runs once per row, inside the loop, on the raw text read from the row.
          _tmpItemType = __converters.toVaultItemType(_tmp)
          val _tmpEncryptedFilePath: String
          _tmpEncryptedFilePath = _stmt.getText(_columnIndexOfEncryptedFilePath)
          val _tmpOriginalFileName: String
          _tmpOriginalFileName = _stmt.getText(_columnIndexOfOriginalFileName)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpNoteContent: String
          _tmpNoteContent = _stmt.getText(_columnIndexOfNoteContent)
          val _tmpIsFavorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_1 != 0
          _item =
              VaultItemEntity(_tmpId,_tmpTitle,_tmpItemType,_tmpEncryptedFilePath,_tmpOriginalFileName,_tmpFileSize,_tmpCreatedTimestamp,_tmpNoteContent,_tmpIsFavorite)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Converts itemType to its stored text before binding, so the filter compares against text
   * exactly as the insert and update adapters wrote it.
   */
  public override fun getVaultItemsByType(itemType: VaultItemType): Flow<List<VaultItemEntity>> {
    val _sql: String = "SELECT * FROM vault_items WHERE itemType = ? ORDER BY createdTimestamp DESC"
    return createFlow(__db, false, arrayOf("vault_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The parameter is bound inside the block, so each re-run after a vault_items change binds
        // it again on a newly prepared statement.
        var _argIndex: Int = 1
        val _tmp: String = __converters.fromVaultItemType(itemType)
        _stmt.bindText(_argIndex, _tmp)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
        val _columnIndexOfEncryptedFilePath: Int = getColumnIndexOrThrow(_stmt, "encryptedFilePath")
        val _columnIndexOfOriginalFileName: Int = getColumnIndexOrThrow(_stmt, "originalFileName")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _columnIndexOfCreatedTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdTimestamp")
        val _columnIndexOfNoteContent: Int = getColumnIndexOrThrow(_stmt, "noteContent")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _result: MutableList<VaultItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VaultItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpItemType: VaultItemType
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfItemType)
          _tmpItemType = __converters.toVaultItemType(_tmp_1)
          val _tmpEncryptedFilePath: String
          _tmpEncryptedFilePath = _stmt.getText(_columnIndexOfEncryptedFilePath)
          val _tmpOriginalFileName: String
          _tmpOriginalFileName = _stmt.getText(_columnIndexOfOriginalFileName)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          val _tmpCreatedTimestamp: Long
          _tmpCreatedTimestamp = _stmt.getLong(_columnIndexOfCreatedTimestamp)
          val _tmpNoteContent: String
          _tmpNoteContent = _stmt.getText(_columnIndexOfNoteContent)
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          _item =
              VaultItemEntity(_tmpId,_tmpTitle,_tmpItemType,_tmpEncryptedFilePath,_tmpOriginalFileName,_tmpFileSize,_tmpCreatedTimestamp,_tmpNoteContent,_tmpIsFavorite)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id without needing a full entity. It has the same effect as deleteVaultItem given
   * an entity with that id.
   */
  public override suspend fun deleteVaultItemById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM vault_items WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Emits at most the 200 newest logs by timestamp. Older rows stay in activity_logs. Example:
   * with 250 rows, the 50 oldest are not emitted until newer ones are removed.
   */
  public override fun getAllActivityLogs(): Flow<List<ActivityLogEntity>> {
    val _sql: String = "SELECT * FROM activity_logs ORDER BY timestamp DESC LIMIT 200"
    return createFlow(__db, false, arrayOf("activity_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
        val _result: MutableList<ActivityLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ActivityLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpEventType: EventType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfEventType)
          // eventType and severity text go back through toEventType and toSeverity, mirroring the
          // insert adapter's from-converters.
          _tmpEventType = __converters.toEventType(_tmp)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpSeverity: Severity
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSeverity)
          _tmpSeverity = __converters.toSeverity(_tmp_1)
          _item =
              ActivityLogEntity(_tmpId,_tmpTimestamp,_tmpEventType,_tmpDescription,_tmpPackageName,_tmpSeverity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every activity log row. Flows watching activity_logs then emit an empty list.
   */
  public override suspend fun clearActivityLogs(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM activity_logs"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Emits every schedule in ascending id order, so newly inserted schedules appear after older
   * ones only when the database assigns increasing ids.
   */
  public override fun getAllSchedules(): Flow<List<LockScheduleEntity>> {
    val _sql: String = "SELECT * FROM lock_schedules ORDER BY id ASC"
    return createFlow(__db, false, arrayOf("lock_schedules")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfStartMinutes: Int = getColumnIndexOrThrow(_stmt, "startMinutes")
        val _columnIndexOfEndMinutes: Int = getColumnIndexOrThrow(_stmt, "endMinutes")
        val _columnIndexOfDaysOfWeekMask: Int = getColumnIndexOrThrow(_stmt, "daysOfWeekMask")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _result: MutableList<LockScheduleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LockScheduleEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpStartMinutes: Int
          _tmpStartMinutes = _stmt.getLong(_columnIndexOfStartMinutes).toInt()
          val _tmpEndMinutes: Int
          _tmpEndMinutes = _stmt.getLong(_columnIndexOfEndMinutes).toInt()
          val _tmpDaysOfWeekMask: Int
          // daysOfWeekMask is read as a plain Int. No bits are interpreted here.
          _tmpDaysOfWeekMask = _stmt.getLong(_columnIndexOfDaysOfWeekMask).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp != 0
          _item =
              LockScheduleEntity(_tmpId,_tmpTitle,_tmpStartMinutes,_tmpEndMinutes,_tmpDaysOfWeekMask,_tmpIsEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every trusted zone in ascending id order. type stays raw text, unlike the
   * converter-backed enum fields of the vault and activity tables.
   */
  public override fun getAllTrustedZones(): Flow<List<TrustedZoneEntity>> {
    val _sql: String = "SELECT * FROM trusted_zones ORDER BY id ASC"
    return createFlow(__db, false, arrayOf("trusted_zones")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfIdentifier: Int = getColumnIndexOrThrow(_stmt, "identifier")
        val _columnIndexOfRadiusMeters: Int = getColumnIndexOrThrow(_stmt, "radiusMeters")
        val _columnIndexOfIsEnabled: Int = getColumnIndexOrThrow(_stmt, "isEnabled")
        val _result: MutableList<TrustedZoneEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TrustedZoneEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpIdentifier: String
          _tmpIdentifier = _stmt.getText(_columnIndexOfIdentifier)
          val _tmpRadiusMeters: Int
          _tmpRadiusMeters = _stmt.getLong(_columnIndexOfRadiusMeters).toInt()
          val _tmpIsEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsEnabled).toInt()
          _tmpIsEnabled = _tmp != 0
          _item =
              TrustedZoneEntity(_tmpId,_tmpName,_tmpType,_tmpIdentifier,_tmpRadiusMeters,_tmpIsEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * requiredConverters is empty because this class builds its own DatabaseConverters instead of
   * taking one from the database.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
