/*
 * Declares Room queries for the mountpoint table, each keyed by the caster id a row belongs to.
 */
package com.dorreza.pidali.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorreza.pidali.data.models.entities.caster.MountpointEntity

@Dao
interface MountpointDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMountPoints(mountpointEntities: List<MountpointEntity>)

    /**
     * This query is not suspend, so it blocks the calling thread until all rows are read.
     */
    @Query("select * from mountpoint_table where casterId =:casterId")
    fun getMountpoints(casterId: Long): List<MountpointEntity>

    @Query("delete from mountpoint_table where casterId =:casterId")
    suspend fun deleteMountPoints(casterId: Long)
}
