/*
 * Declares suspending Room queries for the firmware update list and for the stored update id
 * record.
 */
package com.dorreza.pidali.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateIdEntity

@Dao
interface UpdateFwDao {
    @Query("select * from update_fw_table")
    suspend fun getAllItems(): List<UpdateFwItem>

    @Query("select * from update_fw_table where name =:name")
    suspend fun getFromDbByName(name: String): UpdateFwItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addItems(items: List<UpdateFwItem>)

    /**
     * ABORT makes a duplicate key fail with an exception, while addItems replaces the existing
     * rows instead.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun addItem(item: UpdateFwItem)

    @Delete
    suspend fun deleteItem(item: UpdateFwItem)

    @Query("delete from update_fw_table")
    suspend fun deleteAllItems()

    /**
     * Returns the first row of the id table, or null when the table is empty.
     */
    @Query("select * from update_fw_id_table")
    suspend fun getJsonId(): UpdateIdEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertJsonId(jsonId: UpdateIdEntity)
}
