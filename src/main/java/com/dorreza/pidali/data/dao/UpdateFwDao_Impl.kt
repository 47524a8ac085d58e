/*
 * Keeps firmware update entries in update_fw_table and an update id in update_fw_id_table, reading
 * and writing them for UpdateFwDao callers. The init block builds four statement adapters once.
 * Two insert UpdateFwItem through the shared bindUpdateFwItem and differ only in conflict
 * handling, one inserts UpdateIdEntity, and one deletes by id. Each method runs inside
 * performSuspending: reads run read-only without a transaction, and writes run inside a
 * transaction. Each statement prepared here is closed in a finally block.
 */
package com.dorreza.pidali.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateIdEntity
import kotlin.reflect.KClass

/**
 * Implements UpdateFwDao on Room's SQLite driver API, over update_fw_table and update_fw_id_table
 * as MainDb_Impl creates them.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UpdateFwDao_Impl(
  __db: RoomDatabase,
) : UpdateFwDao {
  private val __db: RoomDatabase

  /**
   * REPLACE conflict handling: an item whose id already exists overwrites that row; addItems uses
   * this adapter.
   */
  private val __insertAdapterOfUpdateFwItem: EntityInsertAdapter<UpdateFwItem>

  /**
   * ABORT conflict handling: an id that is already stored makes the insert throw instead of
   * overwriting; addItem uses this adapter.
   */
  private val __insertAdapterOfUpdateFwItem_1: EntityInsertAdapter<UpdateFwItem>

  /**
   * With REPLACE, inserting an id that is already stored overwrites that row's jsonId instead of
   * adding a second row.
   */
  private val __insertAdapterOfUpdateIdEntity: EntityInsertAdapter<UpdateIdEntity>

  /**
   * Matches rows by id alone; the item's other fields play no part in the delete.
   */
  private val __deleteAdapterOfUpdateFwItem: EntityDeleteOrUpdateAdapter<UpdateFwItem>
  init {
    this.__db = __db
    this.__insertAdapterOfUpdateFwItem = object : EntityInsertAdapter<UpdateFwItem>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `update_fw_table` (`id`,`name`,`fileLink`,`description`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UpdateFwItem) {
        bindUpdateFwItem(statement, entity)
      }
    }
    this.__insertAdapterOfUpdateFwItem_1 = object : EntityInsertAdapter<UpdateFwItem>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `update_fw_table` (`id`,`name`,`fileLink`,`description`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UpdateFwItem) {
        bindUpdateFwItem(statement, entity)
      }
    }
    this.__insertAdapterOfUpdateIdEntity = object : EntityInsertAdapter<UpdateIdEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `update_fw_id_table` (`id`,`jsonId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UpdateIdEntity) {
        // Both Int fields widen to Long for binding, and getJsonId narrows them back with toInt.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.jsonId.toLong())
      }
    }
    this.__deleteAdapterOfUpdateFwItem = object : EntityDeleteOrUpdateAdapter<UpdateFwItem>() {
      protected override fun createQuery(): String = "DELETE FROM `update_fw_table` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UpdateFwItem) {
        val _tmpId: Long? = entity.id
        // A null id binds NULL, and id = NULL is never true in SQL, so such an item deletes no
        // row.
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId)
        }
      }
    }
  }

  // A null id is bound as NULL, so SQLite assigns a new id through AUTOINCREMENT.
  private fun bindUpdateFwItem(statement: SQLiteStatement, entity: UpdateFwItem) {
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
    // A null name, fileLink or description is stored as SQL NULL, and readUpdateFwItem reads it
    // back as null.
    val _tmpName: String? = entity.name
    if (_tmpName == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpName)
    }
    val _tmpFileLink: String? = entity.fileLink
    if (_tmpFileLink == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpFileLink)
    }
    val _tmpDescription: String? = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpDescription)
    }
  }

  private fun readUpdateFwItem(_stmt: SQLiteStatement): UpdateFwItem {
    // Columns are found by name, so the column order of select * does not matter, and a missing
    // column throws. Because this runs once per row, the lookup repeats for every row.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfFileLink: Int = getColumnIndexOrThrow(_stmt, "fileLink")
    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
    // isNull is checked first so that a NULL column reads back as null rather than as a number.
    val _tmpId: Long? = if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getLong(_columnIndexOfId)
    val _tmpName: String? = if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName)
    val _tmpFileLink: String? = if (_stmt.isNull(_columnIndexOfFileLink)) null else _stmt.getText(_columnIndexOfFileLink)
    val _tmpDescription: String? = if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
    return UpdateFwItem(_tmpId,_tmpName,_tmpFileLink,_tmpDescription)
  }

  public override suspend fun getAllItems(): List<UpdateFwItem> {
    val _sql: String = "select * from update_fw_table"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<UpdateFwItem> = mutableListOf()
        // Each step moves to the next row; an empty table gives an empty list, never null.
        while (_stmt.step()) {
          _result.add(readUpdateFwItem(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getFromDbByName(name: String): UpdateFwItem? {
    val _sql: String = "select * from update_fw_table where name =?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, name)
        val _result: UpdateFwItem?
        if (_stmt.step()) {
          _result = readUpdateFwItem(_stmt)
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
   * The whole list goes in inside one transaction through the REPLACE adapter; an empty list
   * inserts nothing.
   */
  public override suspend fun addItems(items: List<UpdateFwItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUpdateFwItem.insert(_connection, items)
  }

  /**
   * Uses the ABORT adapter, so adding an item whose id is already stored throws.
   */
  public override suspend fun addItem(item: UpdateFwItem): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUpdateFwItem_1.insert(_connection, item)
  }

  /**
   * handle returns the number of rows removed, and that count is dropped here.
   */
  public override suspend fun deleteItem(item: UpdateFwItem): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUpdateFwItem.handle(_connection, item)
  }

  public override suspend fun deleteAllItems(): Unit {
    val _sql: String = "delete from update_fw_table"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE, which returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getJsonId(): UpdateIdEntity? {
    val _sql: String = "select * from update_fw_id_table"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfJsonId: Int = getColumnIndexOrThrow(_stmt, "jsonId")
        val _result: UpdateIdEntity?
        if (_stmt.step()) {
          // toInt keeps the low 32 bits, so a stored 2147483648 would come back as -2147483648.
          val _tmpId: Int = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpJsonId: Int = _stmt.getLong(_columnIndexOfJsonId).toInt()
          _result = UpdateIdEntity(_tmpId,_tmpJsonId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insertJsonId(jsonId: UpdateIdEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUpdateIdEntity.insert(_connection, jsonId)
  }

  public companion object {
    /**
     * No type converters are needed, because every column binds and reads as a Long, Int or
     * String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
