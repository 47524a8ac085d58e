/*
 * Implements CasterDao on the Room database by turning CasterEntity objects into rows of
 * caster_table and rows back into entities. Writes go through two adapters that init builds once:
 * an insert adapter that upserts with INSERT OR REPLACE, and an update adapter that matches on id.
 * Both adapters bind the same seven columns in the same order. Reads prepare a SELECT, look up
 * each column index by name, step through the rows and rebuild entities, mapping the nullable
 * isGga between Boolean and integer 0/1. Each database call runs inside performSuspending or
 * createFlow, which supplies the connection, and each prepared statement is closed in a finally
 * block.
 */
package com.dorreza.pidali.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CasterDao_Impl(
  __db: RoomDatabase,
) : CasterDao {
  /**
   * Database that every method hands to performSuspending or createFlow; the statements here run
   * only on the connections those helpers pass in.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by each insertCaster call.
   */
  private val __insertAdapterOfCasterEntity: EntityInsertAdapter<CasterEntity>

  /**
   * Built once in init and reused by each updateCaster call; its SQL has eight placeholders, seven
   * for SET and one for WHERE.
   */
  private val __updateAdapterOfCasterEntity: EntityDeleteOrUpdateAdapter<CasterEntity>
  init {
    this.__db = __db
    // nullif(?, 0) turns a bound id of 0 into NULL, so a new entity with id 0 is inserted with a
    // NULL id instead of a literal 0. A non-zero id is kept. Under OR REPLACE, any existing row
    // that conflicts with it on a uniqueness constraint is deleted before the new row is written.
    this.__insertAdapterOfCasterEntity = object : EntityInsertAdapter<CasterEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `caster_table` (`id`,`host`,`port`,`login`,`password`,`mountPoint`,`isGga`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Parameter indexes 1 to 7 follow the column list in createQuery exactly. Reordering either
      // the columns or these binds without the other would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CasterEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.host)
        // SQLiteStatement binds integers only as Long, so the Int port is widened here and
        // narrowed back with toInt on read.
        statement.bindLong(3, entity.port.toLong())
        // Nullable text fields bind SQL NULL explicitly, so a null login reads back as null and
        // not as text.
        val _tmpLogin: String? = entity.login
        if (_tmpLogin == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLogin)
        }
        val _tmpPassword: String? = entity.password
        if (_tmpPassword == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPassword)
        }
        val _tmpMountPoint: String? = entity.mountPoint
        if (_tmpMountPoint == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpMountPoint)
        }
        // isGga has three states mapped onto an integer column: null binds NULL, true binds 1 and
        // false binds 0. The read side reverses this.
        val _tmpIsGga: Boolean? = entity.isGga
        val _tmp: Int?
        if (_tmpIsGga == null) {
          _tmp = null
        } else {
          _tmp = if (_tmpIsGga) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
      }
    }
    // OR ABORT makes a constraint violation fail the statement and the call. When no row has the
    // entity's id, nothing is changed and no row is inserted, unlike insertCaster.
    this.__updateAdapterOfCasterEntity = object : EntityDeleteOrUpdateAdapter<CasterEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `caster_table` SET `id` = ?,`host` = ?,`port` = ?,`login` = ?,`password` = ?,`mountPoint` = ?,`isGga` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CasterEntity) {
        // SET writes id to the same value the WHERE clause matches, so the row's key does not
        // change.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.host)
        statement.bindLong(3, entity.port.toLong())
        val _tmpLogin: String? = entity.login
        if (_tmpLogin == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLogin)
        }
        val _tmpPassword: String? = entity.password
        if (_tmpPassword == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPassword)
        }
        val _tmpMountPoint: String? = entity.mountPoint
        if (_tmpMountPoint == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpMountPoint)
        }
        val _tmpIsGga: Boolean? = entity.isGga
        val _tmp: Int?
        if (_tmpIsGga == null) {
          _tmp = null
        } else {
          _tmp = if (_tmpIsGga) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        // Parameter 8 is the WHERE id. It repeats entity.id, so the row updated is the one whose
        // id the entity already carries.
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * The flags are isReadOnly = false and inTransaction = true, so the insert runs as a write
   * inside a transaction.
   */
  public override suspend fun insertCaster(casterEntity: CasterEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCasterEntity.insert(_connection, casterEntity)
  }

  /**
   * handle returns the number of rows it changed. That count is dropped because the method returns
   * Unit, so a caller cannot tell whether any row matched.
   */
  public override suspend fun updateCaster(casterEntity: CasterEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCasterEntity.handle(_connection, casterEntity)
  }

  /**
   * createFlow watches caster_table. It runs the query when collected and again after writes
   * invalidate that table, emitting a fresh list each time, and an empty list when the table has
   * no rows.
   */
  public override fun observeCasters(): Flow<List<CasterEntity>> {
    val _sql: String = "select * from caster_table"
    // The false argument means the query is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("caster_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because the query is select *. A missing column throws here
        // before any row is read, and the finally block still closes the statement.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfPort: Int = getColumnIndexOrThrow(_stmt, "port")
        val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfMountPoint: Int = getColumnIndexOrThrow(_stmt, "mountPoint")
        val _columnIndexOfIsGga: Int = getColumnIndexOrThrow(_stmt, "isGga")
        val _result: MutableList<CasterEntity> = mutableListOf()
        // step advances one row and returns false after the last row, so an empty table leaves
        // _result empty.
        while (_stmt.step()) {
          val _item: CasterEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpPort: Int
          // Narrows the stored Long back to the Int field, mirroring the widening done when
          // binding.
          _tmpPort = _stmt.getLong(_columnIndexOfPort).toInt()
          val _tmpLogin: String?
          if (_stmt.isNull(_columnIndexOfLogin)) {
            _tmpLogin = null
          } else {
            _tmpLogin = _stmt.getText(_columnIndexOfLogin)
          }
          val _tmpPassword: String?
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          }
          val _tmpMountPoint: String?
          if (_stmt.isNull(_columnIndexOfMountPoint)) {
            _tmpMountPoint = null
          } else {
            _tmpMountPoint = _stmt.getText(_columnIndexOfMountPoint)
          }
          val _tmpIsGga: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGga)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsGga).toInt()
          }
          // Any non-zero integer maps to true and zero to false. For example, 1 and 2 both give
          // true, 0 gives false and NULL gives null.
          _tmpIsGga = _tmp?.let { it != 0 }
          _item = CasterEntity(_tmpId,_tmpHost,_tmpPort,_tmpLogin,_tmpPassword,_tmpMountPoint,_tmpIsGga)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs on both success and exception, so the prepared statement is released even when a
        // column lookup or row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a one-time snapshot with the same row mapping as observeCasters. isReadOnly = true and
   * inTransaction = false, and no rows gives an empty list.
   */
  public override suspend fun getCasters(): List<CasterEntity> {
    val _sql: String = "select * from caster_table"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfPort: Int = getColumnIndexOrThrow(_stmt, "port")
        val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfMountPoint: Int = getColumnIndexOrThrow(_stmt, "mountPoint")
        val _columnIndexOfIsGga: Int = getColumnIndexOrThrow(_stmt, "isGga")
        val _result: MutableList<CasterEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CasterEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpPort: Int
          _tmpPort = _stmt.getLong(_columnIndexOfPort).toInt()
          val _tmpLogin: String?
          if (_stmt.isNull(_columnIndexOfLogin)) {
            _tmpLogin = null
          } else {
            _tmpLogin = _stmt.getText(_columnIndexOfLogin)
          }
          val _tmpPassword: String?
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          }
          val _tmpMountPoint: String?
          if (_stmt.isNull(_columnIndexOfMountPoint)) {
            _tmpMountPoint = null
          } else {
            _tmpMountPoint = _stmt.getText(_columnIndexOfMountPoint)
          }
          val _tmpIsGga: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGga)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsGga).toInt()
          }
          _tmpIsGga = _tmp?.let { it != 0 }
          _item = CasterEntity(_tmpId,_tmpHost,_tmpPort,_tmpLogin,_tmpPassword,_tmpMountPoint,_tmpIsGga)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LIMIT 1 without ORDER BY returns a single row, and the query leaves the choice of row to
   * SQLite. An empty table yields null.
   */
  public override suspend fun getCaster(): CasterEntity? {
    val _sql: String = "select * from caster_table LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfPort: Int = getColumnIndexOrThrow(_stmt, "port")
        val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfMountPoint: Int = getColumnIndexOrThrow(_stmt, "mountPoint")
        val _columnIndexOfIsGga: Int = getColumnIndexOrThrow(_stmt, "isGga")
        val _result: CasterEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpPort: Int
          _tmpPort = _stmt.getLong(_columnIndexOfPort).toInt()
          val _tmpLogin: String?
          if (_stmt.isNull(_columnIndexOfLogin)) {
            _tmpLogin = null
          } else {
            _tmpLogin = _stmt.getText(_columnIndexOfLogin)
          }
          val _tmpPassword: String?
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          }
          val _tmpMountPoint: String?
          if (_stmt.isNull(_columnIndexOfMountPoint)) {
            _tmpMountPoint = null
          } else {
            _tmpMountPoint = _stmt.getText(_columnIndexOfMountPoint)
          }
          val _tmpIsGga: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGga)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsGga).toInt()
          }
          _tmpIsGga = _tmp?.let { it != 0 }
          _result = CasterEntity(_tmpId,_tmpHost,_tmpPort,_tmpLogin,_tmpPassword,_tmpMountPoint,_tmpIsGga)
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
   * Int overload of the lookup by id. It widens casterId to Long and otherwise runs the same query
   * and mapping as the Long overload.
   */
  public override suspend fun getCasterById(casterId: Int): CasterEntity? {
    val _sql: String = "select * from caster_table where id =?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Index 1 is the only placeholder in the query; SQLite parameter indexes start at 1.
      var _argIndex: Int = 1
      try {
        // Bound before the column lookups and before step, so the WHERE clause has its value when
        // the statement first runs.
        _stmt.bindLong(_argIndex, casterId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfPort: Int = getColumnIndexOrThrow(_stmt, "port")
        val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfMountPoint: Int = getColumnIndexOrThrow(_stmt, "mountPoint")
        val _columnIndexOfIsGga: Int = getColumnIndexOrThrow(_stmt, "isGga")
        val _result: CasterEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpPort: Int
          _tmpPort = _stmt.getLong(_columnIndexOfPort).toInt()
          val _tmpLogin: String?
          if (_stmt.isNull(_columnIndexOfLogin)) {
            _tmpLogin = null
          } else {
            _tmpLogin = _stmt.getText(_columnIndexOfLogin)
          }
          val _tmpPassword: String?
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          }
          val _tmpMountPoint: String?
          if (_stmt.isNull(_columnIndexOfMountPoint)) {
            _tmpMountPoint = null
          } else {
            _tmpMountPoint = _stmt.getText(_columnIndexOfMountPoint)
          }
          val _tmpIsGga: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGga)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsGga).toInt()
          }
          _tmpIsGga = _tmp?.let { it != 0 }
          _result = CasterEntity(_tmpId,_tmpHost,_tmpPort,_tmpLogin,_tmpPassword,_tmpMountPoint,_tmpIsGga)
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
   * Long overload; binds casterId directly with no widening.
   */
  public override suspend fun getCasterById(casterId: Long): CasterEntity? {
    val _sql: String = "select * from caster_table where id =?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, casterId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfPort: Int = getColumnIndexOrThrow(_stmt, "port")
        val _columnIndexOfLogin: Int = getColumnIndexOrThrow(_stmt, "login")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfMountPoint: Int = getColumnIndexOrThrow(_stmt, "mountPoint")
        val _columnIndexOfIsGga: Int = getColumnIndexOrThrow(_stmt, "isGga")
        val _result: CasterEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpPort: Int
          _tmpPort = _stmt.getLong(_columnIndexOfPort).toInt()
          val _tmpLogin: String?
          if (_stmt.isNull(_columnIndexOfLogin)) {
            _tmpLogin = null
          } else {
            _tmpLogin = _stmt.getText(_columnIndexOfLogin)
          }
          val _tmpPassword: String?
          if (_stmt.isNull(_columnIndexOfPassword)) {
            _tmpPassword = null
          } else {
            _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          }
          val _tmpMountPoint: String?
          if (_stmt.isNull(_columnIndexOfMountPoint)) {
            _tmpMountPoint = null
          } else {
            _tmpMountPoint = _stmt.getText(_columnIndexOfMountPoint)
          }
          val _tmpIsGga: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsGga)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsGga).toInt()
          }
          _tmpIsGga = _tmp?.let { it != 0 }
          _result = CasterEntity(_tmpId,_tmpHost,_tmpPort,_tmpLogin,_tmpPassword,_tmpMountPoint,_tmpIsGga)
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
   * Runs as a write inside a transaction. A single step executes the DELETE, and an id that
   * matches no row leaves the table unchanged without an error.
   */
  public override suspend fun deleteCaster(casterId: Int): Unit {
    val _sql: String = "delete from caster_table where id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, casterId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whose login equals the argument, so one call can remove several casters.
   * Rows with a NULL login never match, because NULL = ? is not true in SQL.
   */
  public override suspend fun deleteCasterByLogin(login: String): Unit {
    val _sql: String = "delete from caster_table where login = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // login is non-null here, so it is always bound as text.
        _stmt.bindText(_argIndex, login)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The empty list records that this DAO needs no type converters; every column maps to a
     * built-in SQLite type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
