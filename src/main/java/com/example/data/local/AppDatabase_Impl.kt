/*
 * Defines a six-table SQLite schema and the hooks Room calls when opening the database. The open
 * delegate creates the tables on a new file, checks each table against its expected shape on open,
 * and hands each opened connection to the invalidation tracker, which watches the same six tables.
 * The table names appear again in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means changing every
 * one of them. Only one DAO is exposed; it is built on first request and kept for the life of this
 * database object.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.example.data.local.dao.AppLockDao
import com.example.data.local.dao.AppLockDao_Impl
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ABSTRACT_MEMBER_NOT_IMPLEMENTED")
class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first appLockDao() call and reused afterwards. Kotlin's default lazy is
   * synchronized, so threads that ask at the same moment still get one instance tied to this
   * database.
   */
  private val _appLockDao: Lazy<AppLockDao> = lazy {
    AppLockDao_Impl(this)
  }

  /**
   * Returns the object Room drives while opening the file: createAllTables for a new database, the
   * migrate hooks around upgrades, onValidateSchema to compare the file with the expected shape,
   * and onOpen.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1 plus two hashes. The first string matches the identity hash written into
    // room_master_table below, and the two must stay equal for an opened file to be recognised as
    // this schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "cc47857207a12f49d27b67ecdef9a9f0", "dc8c2e0d6ec576f6a74cdb92b8b4503e") {
      override fun createAllTables(connection: SQLiteConnection) {
        // Keyed by packageName, so each app has at most one row, and a second insert for the same
        // package conflicts instead of adding a duplicate. Every column is NOT NULL, and flags
        // such as isLocked are stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `locked_apps` (`packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, `category` TEXT NOT NULL, `addedTimestamp` INTEGER NOT NULL, `lockCount` INTEGER NOT NULL, `lastUnlockedTimestamp` INTEGER NOT NULL, `hideNotification` INTEGER NOT NULL, PRIMARY KEY(`packageName`))")
        // AUTOINCREMENT ids only grow: if rows 1 to 5 exist and all are deleted, the next insert
        // still gets 6, because SQLite does not hand out an AUTOINCREMENT id twice.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `intruder_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `capturedTimestamp` INTEGER NOT NULL, `photoPath` TEXT NOT NULL, `attemptedAppPackage` TEXT NOT NULL, `attemptedAppName` TEXT NOT NULL, `failedAttemptsCount` INTEGER NOT NULL, `resolved` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `vault_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `itemType` TEXT NOT NULL, `encryptedFilePath` TEXT NOT NULL, `originalFileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `createdTimestamp` INTEGER NOT NULL, `noteContent` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `activity_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `description` TEXT NOT NULL, `packageName` TEXT NOT NULL, `severity` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lock_schedules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `startMinutes` INTEGER NOT NULL, `endMinutes` INTEGER NOT NULL, `daysOfWeekMask` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `trusted_zones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `identifier` TEXT NOT NULL, `radiusMeters` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL)")
        // Created with IF NOT EXISTS and written with INSERT OR REPLACE on a fixed id, so running
        // this again rewrites the single hash row instead of adding a second one.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cc47857207a12f49d27b67ecdef9a9f0')")
      }

      // Drops only the six entity tables. room_master_table stays, and the next createAllTables
      // replaces its hash row.
      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `locked_apps`")
        connection.execSQL("DROP TABLE IF EXISTS `intruder_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `vault_items`")
        connection.execSQL("DROP TABLE IF EXISTS `activity_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `lock_schedules`")
        connection.execSQL("DROP TABLE IF EXISTS `trusted_zones`")
      }

      // No rows are inserted after the tables are first created, so every table starts empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Each opened connection is passed to the invalidation tracker, so writes to the six tracked
      // tables can be noticed on it.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes Room's FTS sync triggers before migrations run. None of the six tables is an FTS
      // table, and the shadow-table map in createInvalidationTracker is empty.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the six tables in a fixed order and returns on the first mismatch, so only the
      // first broken table is reported and later ones go unchecked. A true result means all six
      // matched their expected columns, foreign keys and indices.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsLockedApps: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The fourth argument is the primary-key position: 1 marks packageName as the only key
        // column, and 0 on every other column means it is not part of the key. true means NOT
        // NULL, and null means no default value.
        _columnsLockedApps.put("packageName", TableInfo.Column("packageName", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockedApps.put("appName", TableInfo.Column("appName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockedApps.put("isLocked", TableInfo.Column("isLocked", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockedApps.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockedApps.put("addedTimestamp", TableInfo.Column("addedTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockedApps.put("lockCount", TableInfo.Column("lockCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockedApps.put("lastUnlockedTimestamp", TableInfo.Column("lastUnlockedTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockedApps.put("hideNotification", TableInfo.Column("hideNotification", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the file must have no foreign keys and no indices on this table. An
        // index added outside this schema makes the comparison below fail.
        val _foreignKeysLockedApps: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLockedApps: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLockedApps: TableInfo = TableInfo("locked_apps", _columnsLockedApps,
            _foreignKeysLockedApps, _indicesLockedApps)
        // Reads the table's actual columns, foreign keys and indices from the open connection.
        val _existingLockedApps: TableInfo = read(connection, "locked_apps")
        // TableInfo equality compares the name, columns, foreign keys and indices. For example, a
        // file whose lockCount column allowed NULL would differ in notNull and fail here.
        if (!_infoLockedApps.equals(_existingLockedApps)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions one after the other.
          return RoomOpenDelegate.ValidationResult(false, """
              |locked_apps(com.example.data.local.entity.LockedAppEntity).
              | Expected:
              |""".trimMargin() + _infoLockedApps + """
              |
              | Found:
              |""".trimMargin() + _existingLockedApps)
        }
        // intruder_logs uses the same pattern: id is at primary-key position 1, and every other
        // column is non-null with no default.
        val _columnsIntruderLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsIntruderLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIntruderLogs.put("capturedTimestamp", TableInfo.Column("capturedTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIntruderLogs.put("photoPath", TableInfo.Column("photoPath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIntruderLogs.put("attemptedAppPackage", TableInfo.Column("attemptedAppPackage",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIntruderLogs.put("attemptedAppName", TableInfo.Column("attemptedAppName", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIntruderLogs.put("failedAttemptsCount", TableInfo.Column("failedAttemptsCount",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIntruderLogs.put("resolved", TableInfo.Column("resolved", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIntruderLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIntruderLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIntruderLogs: TableInfo = TableInfo("intruder_logs", _columnsIntruderLogs,
            _foreignKeysIntruderLogs, _indicesIntruderLogs)
        val _existingIntruderLogs: TableInfo = read(connection, "intruder_logs")
        if (!_infoIntruderLogs.equals(_existingIntruderLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |intruder_logs(com.example.data.local.entity.IntruderLogEntity).
              | Expected:
              |""".trimMargin() + _infoIntruderLogs + """
              |
              | Found:
              |""".trimMargin() + _existingIntruderLogs)
        }
        // vault_items is checked the same way. noteContent is NOT NULL, so every row of any item
        // type must store some text in it.
        val _columnsVaultItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVaultItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("itemType", TableInfo.Column("itemType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("encryptedFilePath", TableInfo.Column("encryptedFilePath", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("originalFileName", TableInfo.Column("originalFileName", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("createdTimestamp", TableInfo.Column("createdTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("noteContent", TableInfo.Column("noteContent", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVaultItems.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVaultItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVaultItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVaultItems: TableInfo = TableInfo("vault_items", _columnsVaultItems,
            _foreignKeysVaultItems, _indicesVaultItems)
        val _existingVaultItems: TableInfo = read(connection, "vault_items")
        if (!_infoVaultItems.equals(_existingVaultItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |vault_items(com.example.data.local.entity.VaultItemEntity).
              | Expected:
              |""".trimMargin() + _infoVaultItems + """
              |
              | Found:
              |""".trimMargin() + _existingVaultItems)
        }
        // activity_logs holds eventType and severity as TEXT columns, and like every column here
        // they are NOT NULL.
        val _columnsActivityLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActivityLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLogs.put("eventType", TableInfo.Column("eventType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLogs.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLogs.put("packageName", TableInfo.Column("packageName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLogs.put("severity", TableInfo.Column("severity", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActivityLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActivityLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoActivityLogs: TableInfo = TableInfo("activity_logs", _columnsActivityLogs,
            _foreignKeysActivityLogs, _indicesActivityLogs)
        val _existingActivityLogs: TableInfo = read(connection, "activity_logs")
        if (!_infoActivityLogs.equals(_existingActivityLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |activity_logs(com.example.data.local.entity.ActivityLogEntity).
              | Expected:
              |""".trimMargin() + _infoActivityLogs + """
              |
              | Found:
              |""".trimMargin() + _existingActivityLogs)
        }
        // startMinutes, endMinutes and daysOfWeekMask are plain INTEGER columns with no check
        // constraints, so the database does not enforce any range on them.
        val _columnsLockSchedules: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLockSchedules.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockSchedules.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockSchedules.put("startMinutes", TableInfo.Column("startMinutes", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockSchedules.put("endMinutes", TableInfo.Column("endMinutes", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockSchedules.put("daysOfWeekMask", TableInfo.Column("daysOfWeekMask", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockSchedules.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLockSchedules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLockSchedules: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLockSchedules: TableInfo = TableInfo("lock_schedules", _columnsLockSchedules,
            _foreignKeysLockSchedules, _indicesLockSchedules)
        val _existingLockSchedules: TableInfo = read(connection, "lock_schedules")
        if (!_infoLockSchedules.equals(_existingLockSchedules)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lock_schedules(com.example.data.local.entity.LockScheduleEntity).
              | Expected:
              |""".trimMargin() + _infoLockSchedules + """
              |
              | Found:
              |""".trimMargin() + _existingLockSchedules)
        }
        // trusted_zones is checked last. Getting past its check means every table matched.
        val _columnsTrustedZones: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTrustedZones.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedZones.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedZones.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedZones.put("identifier", TableInfo.Column("identifier", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedZones.put("radiusMeters", TableInfo.Column("radiusMeters", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrustedZones.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTrustedZones: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTrustedZones: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTrustedZones: TableInfo = TableInfo("trusted_zones", _columnsTrustedZones,
            _foreignKeysTrustedZones, _indicesTrustedZones)
        val _existingTrustedZones: TableInfo = read(connection, "trusted_zones")
        if (!_infoTrustedZones.equals(_existingTrustedZones)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |trusted_zones(com.example.data.local.entity.TrustedZoneEntity).
              | Expected:
              |""".trimMargin() + _infoTrustedZones + """
              |
              | Found:
              |""".trimMargin() + _existingTrustedZones)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The tracker watches the six listed tables. The empty maps mean there are no FTS shadow tables
   * and no views to map onto them. A table left out of this list would not notify observers when
   * it changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "locked_apps", "intruder_logs",
        "vault_items", "activity_logs", "lock_schedules", "trusted_zones")
  }

  /**
   * Deletes the rows from all six tables. The false flag matches the empty foreign-key sets used
   * in validation.
   */
  public override fun clearAllTables() {
    super.performClear(false, "locked_apps", "intruder_logs", "vault_items", "activity_logs",
        "lock_schedules", "trusted_zones")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Pairs AppLockDao with the converter classes its implementation lists, so Room can check,
    // when the database is built, that each required converter is available.
    _typeConvertersMap.put(AppLockDao::class, AppLockDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are needed, since createAutoMigrations below returns no migrations.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic schema upgrades are defined from version 1.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same lazily built DAO instance on every call.
   */
  public override fun appLockDao(): AppLockDao = _appLockDao.value
}
