/*
 * Room access to caster_table: inserts overwrite conflicting rows, reads are one-shot suspend
 * queries or a Flow that re-emits on table changes, and deletes match by id or login.
 */
package com.dorreza.pidali.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CasterDao {
    /**
     * With REPLACE, a row whose key already exists is overwritten rather than making the insert
     * fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCaster(casterEntity: CasterEntity)

    @Update
    suspend fun updateCaster(casterEntity: CasterEntity)

    @Query("SELECT * FROM caster_table WHERE id = :casterId")
    suspend fun getCasterById(casterId: Long): CasterEntity?

    @Query("SELECT * FROM caster_table WHERE id = :casterId")
    suspend fun getCasterById(casterId: Int): CasterEntity?

    @Query("SELECT * FROM caster_table")
    fun observeCasters(): Flow<List<CasterEntity>>

    @Query("SELECT * FROM caster_table")
    suspend fun getCasters(): List<CasterEntity>

    /**
     * The query has no filter, so with several casters stored Room returns only the first row.
     */
    @Query("SELECT * FROM caster_table")
    suspend fun getCaster(): CasterEntity?

    @Query("DELETE FROM caster_table WHERE login = :login")
    suspend fun deleteCasterByLogin(login: String)

    @Query("DELETE FROM caster_table WHERE id = :casterId")
    suspend fun deleteCaster(casterId: Int)
}
