/*
 * Defines the concrete database for four tables (firmware update items, their id records, casters
 * and mountpoints) and hands out one data-access object per table. When a connection is opened,
 * the delegate from createOpenDelegate either creates the tables on a fresh file or compares each
 * live table against the expected columns and reports the first mismatch. onOpen then starts the
 * invalidation tracker, which watches the same four table names that clearAllTables empties. Each
 * DAO is built from this database instance on first request and reused afterwards.
 */
package com.dorreza.pidali.data.db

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
import com.dorreza.pidali.data.dao.CasterDao
import com.dorreza.pidali.data.dao.CasterDao_Impl
import com.dorreza.pidali.data.dao.MountpointDao
import com.dorreza.pidali.data.dao.MountpointDao_Impl
import com.dorreza.pidali.data.dao.UpdateFwDao
import com.dorreza.pidali.data.dao.UpdateFwDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MainDb_Impl : MainDb() {
  /**
   * Built on the first call to fwVersionDao and kept for the life of this object. Kotlin's default
   * lazy is synchronized, so concurrent first calls still yield a single instance.
   */
  private val _updateFwDao: Lazy<UpdateFwDao> = lazy {
    UpdateFwDao_Impl(this)
  }

  /**
   * Same lazy pattern as _updateFwDao, backing casterDao; _mountpointDao below backs mountpointDao
   * the same way.
   */
  private val _casterDao: Lazy<CasterDao> = lazy {
    CasterDao_Impl(this)
  }

  private val _mountpointDao: Lazy<MountpointDao> = lazy {
    MountpointDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version 2. The first hash string is the one createAllTables
    // writes into room_master_table, and the second is passed to the base class as is.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "f73c7cc747f20700cc6b88009468c748", "3068eb207c231a67de3db359cdbfa966") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // id is a nullable INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a null id
        // gets its id from SQLite. The schema check below expects notNull false for this column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `update_fw_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `fileLink` TEXT, `description` TEXT)")
        // Unlike the other three tables, this id has no AUTOINCREMENT, and both columns are NOT
        // NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `update_fw_id_table` (`id` INTEGER NOT NULL, `jsonId` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // host and port are required. login, password, mountPoint and isGga may be null, and isGga
        // is stored as an INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `caster_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `host` TEXT NOT NULL, `port` INTEGER NOT NULL, `login` TEXT, `password` TEXT, `mountPoint` TEXT, `isGga` INTEGER)")
        // casterId is a plain NOT NULL integer with no foreign key, so deleting a caster does not
        // remove its mountpoints at the database level.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mountpoint_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `casterId` INTEGER NOT NULL, `sourceLat` REAL, `sourceLon` REAL, `sourceAlt` REAL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42, so repeated creation overwrites the
        // stored hash rather than duplicating it. That hash equals the first hash given to the
        // delegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f73c7cc747f20700cc6b88009468c748')")
      }

      // Drops only the four entity tables and leaves room_master_table in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `update_fw_table`")
        connection.execSQL("DROP TABLE IF EXISTS `update_fw_id_table`")
        connection.execSQL("DROP TABLE IF EXISTS `caster_table`")
        connection.execSQL("DROP TABLE IF EXISTS `mountpoint_table`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Registers this connection with the tracker built in createInvalidationTracker, so writes
      // to the four tables can be observed.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step and removes full-text-search sync triggers from the
      // connection.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the four tables in a fixed order and returns on the first that differs, so a
      // failure message names only one table. Success is reported only when all four match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUpdateFwTable: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Column arguments are name, declared type, notNull, primary-key position and default
        // value. Here id is nullable with position 1, matching the CREATE statement above, while
        // non-key columns use position 0.
        _columnsUpdateFwTable.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUpdateFwTable.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUpdateFwTable.put("fileLink", TableInfo.Column("fileLink", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUpdateFwTable.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the check expects no foreign keys and no indices on the live table.
        // Adding either in SQL without updating these sets makes validation fail.
        val _foreignKeysUpdateFwTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUpdateFwTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUpdateFwTable: TableInfo = TableInfo("update_fw_table", _columnsUpdateFwTable,
            _foreignKeysUpdateFwTable, _indicesUpdateFwTable)
        // Reads the table's current shape from the open connection, to compare with the expected
        // description just built.
        val _existingUpdateFwTable: TableInfo = read(connection, "update_fw_table")
        if (!_infoUpdateFwTable.equals(_existingUpdateFwTable)) {
          // The message joins the table name, the entity class name, and the expected and found
          // table descriptions. trimMargin strips each line's leading whitespace up to its | mark.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |update_fw_table(com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem).
              | Expected:
              |""".trimMargin() + _infoUpdateFwTable + """
              |
              | Found:
              |""".trimMargin() + _existingUpdateFwTable)
        }
        val _columnsUpdateFwIdTable: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Here id is notNull true, matching the NOT NULL in update_fw_id_table, unlike the id of
        // update_fw_table.
        _columnsUpdateFwIdTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUpdateFwIdTable.put("jsonId", TableInfo.Column("jsonId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUpdateFwIdTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUpdateFwIdTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUpdateFwIdTable: TableInfo = TableInfo("update_fw_id_table",
            _columnsUpdateFwIdTable, _foreignKeysUpdateFwIdTable, _indicesUpdateFwIdTable)
        val _existingUpdateFwIdTable: TableInfo = read(connection, "update_fw_id_table")
        if (!_infoUpdateFwIdTable.equals(_existingUpdateFwIdTable)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |update_fw_id_table(com.dorreza.pidali.data.models.entities.firmwares.UpdateIdEntity).
              | Expected:
              |""".trimMargin() + _infoUpdateFwIdTable + """
              |
              | Found:
              |""".trimMargin() + _existingUpdateFwIdTable)
        }
        val _columnsCasterTable: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCasterTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCasterTable.put("host", TableInfo.Column("host", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCasterTable.put("port", TableInfo.Column("port", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCasterTable.put("login", TableInfo.Column("login", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCasterTable.put("password", TableInfo.Column("password", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCasterTable.put("mountPoint", TableInfo.Column("mountPoint", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCasterTable.put("isGga", TableInfo.Column("isGga", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCasterTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCasterTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCasterTable: TableInfo = TableInfo("caster_table", _columnsCasterTable,
            _foreignKeysCasterTable, _indicesCasterTable)
        val _existingCasterTable: TableInfo = read(connection, "caster_table")
        if (!_infoCasterTable.equals(_existingCasterTable)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |caster_table(com.dorreza.pidali.data.models.entities.caster.CasterEntity).
              | Expected:
              |""".trimMargin() + _infoCasterTable + """
              |
              | Found:
              |""".trimMargin() + _existingCasterTable)
        }
        val _columnsMountpointTable: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMountpointTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMountpointTable.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // casterId is required, but no foreign key is declared for it, matching the empty set
        // below.
        _columnsMountpointTable.put("casterId", TableInfo.Column("casterId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMountpointTable.put("sourceLat", TableInfo.Column("sourceLat", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMountpointTable.put("sourceLon", TableInfo.Column("sourceLon", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMountpointTable.put("sourceAlt", TableInfo.Column("sourceAlt", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMountpointTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMountpointTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMountpointTable: TableInfo = TableInfo("mountpoint_table",
            _columnsMountpointTable, _foreignKeysMountpointTable, _indicesMountpointTable)
        val _existingMountpointTable: TableInfo = read(connection, "mountpoint_table")
        if (!_infoMountpointTable.equals(_existingMountpointTable)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |mountpoint_table(com.dorreza.pidali.data.models.entities.caster.MountpointEntity).
              | Expected:
              |""".trimMargin() + _infoMountpointTable + """
              |
              | Found:
              |""".trimMargin() + _existingMountpointTable)
        }
        // Reached only when all four comparisons matched; the null means there is no error
        // message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps are empty, so no table has shadow tables and no views depend on these tables. The
   * four names passed are the tables whose changes are tracked.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "update_fw_table", "update_fw_id_table", "caster_table", "mountpoint_table")
  }

  public override fun clearAllTables() {
    // Empties the four entity tables and leaves room_master_table untouched. The false flag
    // matches the empty foreign-key sets checked in onValidateSchema.
    super.performClear(false, "update_fw_table", "update_fw_id_table", "caster_table", "mountpoint_table")
  }

  /**
   * Pairs each DAO interface with the converter classes its implementation reports needing.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UpdateFwDao::class, UpdateFwDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CasterDao::class, CasterDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MountpointDao::class, MountpointDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration specs are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list whatever specs are passed in, so no automatic migrations come from here.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same UpdateFwDao on every call. The method name differs from the DAO type, but it
   * is backed by _updateFwDao.
   */
  public override fun fwVersionDao(): UpdateFwDao = _updateFwDao.value

  public override fun casterDao(): CasterDao = _casterDao.value

  /**
   * Like casterDao, returns the single lazily built instance.
   */
  public override fun mountpointDao(): MountpointDao = _mountpointDao.value
}
