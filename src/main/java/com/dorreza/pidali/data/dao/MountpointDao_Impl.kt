/*
 * Implements the mountpoint queries against the Room database. Inserts bind each entity's fields
 * into a reusable INSERT OR REPLACE statement. Reads step through the result rows and rebuild the
 * entities from them. Writes run in a transaction and reads run read-only. Each prepared statement
 * is closed in a finally block, so it is released even when binding or reading throws.
 */
package com.dorreza.pidali.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dorreza.pidali.data.models.entities.caster.MountpointEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class MountpointDao_Impl(
  __db: RoomDatabase,
) : MountpointDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every batch insert; it holds both the SQL text and the
   * per-entity binding.
   */
  private val __insertAdapterOfMountpointEntity: EntityInsertAdapter<MountpointEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMountpointEntity = object : EntityInsertAdapter<MountpointEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh autoincrement id; a
      // nonzero id replaces any existing row with that key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `mountpoint_table` (`id`,`name`,`casterId`,`sourceLat`,`sourceLon`,`sourceAlt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Parameter indexes 1 to 6 must follow the column order in the INSERT text; null coordinates
      // are bound as SQL NULL, not as a number.
      protected override fun bind(statement: SQLiteStatement, entity: MountpointEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.casterId)
        val _tmpSourceLat: Double? = entity.sourceLat
        if (_tmpSourceLat == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpSourceLat)
        }
        val _tmpSourceLon: Double? = entity.sourceLon
        if (_tmpSourceLon == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpSourceLon)
        }
        val _tmpSourceAlt: Double? = entity.sourceAlt
        if (_tmpSourceAlt == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpSourceAlt)
        }
      }
    }
  }

  /**
   * Runs writable (isReadOnly false) inside a transaction, so a failure partway through rolls back
   * the whole list.
   */
  public override suspend fun insertMountPoints(mountpointEntities: List<MountpointEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMountpointEntity.insert(_connection, mountpointEntities)
  }

  public override fun getMountpoints(casterId: Long): List<MountpointEntity> {
    val _sql: String = "select * from mountpoint_table where casterId =?"
    // Runs read-only and without a transaction, and blocks the caller until every row is
    // collected.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, casterId)
        // Column positions are looked up by name once, before the loop; a missing column throws
        // instead of giving -1.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCasterId: Int = getColumnIndexOrThrow(_stmt, "casterId")
        val _columnIndexOfSourceLat: Int = getColumnIndexOrThrow(_stmt, "sourceLat")
        val _columnIndexOfSourceLon: Int = getColumnIndexOrThrow(_stmt, "sourceLon")
        val _columnIndexOfSourceAlt: Int = getColumnIndexOrThrow(_stmt, "sourceAlt")
        val _result: MutableList<MountpointEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, so a caster with
        // no mountpoints yields an empty list.
        while (_stmt.step()) {
          val _item: MountpointEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCasterId: Long
          _tmpCasterId = _stmt.getLong(_columnIndexOfCasterId)
          val _tmpSourceLat: Double?
          if (_stmt.isNull(_columnIndexOfSourceLat)) {
            _tmpSourceLat = null
          } else {
            _tmpSourceLat = _stmt.getDouble(_columnIndexOfSourceLat)
          }
          val _tmpSourceLon: Double?
          if (_stmt.isNull(_columnIndexOfSourceLon)) {
            _tmpSourceLon = null
          } else {
            _tmpSourceLon = _stmt.getDouble(_columnIndexOfSourceLon)
          }
          val _tmpSourceAlt: Double?
          if (_stmt.isNull(_columnIndexOfSourceAlt)) {
            _tmpSourceAlt = null
          } else {
            _tmpSourceAlt = _stmt.getDouble(_columnIndexOfSourceAlt)
          }
          // The arguments are positional and must match the constructor order of MountpointEntity.
          _item = MountpointEntity(_tmpId,_tmpName,_tmpCasterId,_tmpSourceLat,_tmpSourceLon,_tmpSourceAlt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteMountPoints(casterId: Long): Unit {
    val _sql: String = "delete from mountpoint_table where casterId =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, casterId)
        // A single step executes the DELETE; if no rows match, nothing is removed and no error
        // occurs.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column maps to a plain Long, String or Double.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
