/*
 * Wraps the caster DAO for create, read, update and delete calls, and keeps the selected caster's
 * id in injected shared preferences. getSelectedItem joins the two: the saved id picks a row, and
 * casterDao.getCaster() fills in when nothing is saved or matched.
 */
package com.dorreza.pidali.data.repositories

import android.content.SharedPreferences
import com.dorreza.pidali.data.dao.CasterDao
import com.dorreza.pidali.data.di.CastersSharedPreferences
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class CasterRepository @Inject constructor(
    private val casterDao: CasterDao,
    @CastersSharedPreferences private val preferences: SharedPreferences,
) {
    companion object {
        const val CASTER_SELECTED_KEY = "caster_selected_key"
    }

    suspend fun insert(casterEntity: CasterEntity) { casterDao.insertCaster(casterEntity) }
    suspend fun update(casterEntity: CasterEntity) { casterDao.updateCaster(casterEntity) }
    suspend fun delete(casterId: Int) { casterDao.deleteCaster(casterId) }

    suspend fun deleteCasterByLogin(login: String) {
        casterDao.deleteCasterByLogin(login)
    }

    suspend fun getAll(): List<CasterEntity> = casterDao.getCasters()
    suspend fun getById(casterId: Int): CasterEntity? = casterDao.getCasterById(casterId)

    suspend fun getCasterById(casterId: Long?): CasterEntity? = withContext(Dispatchers.IO) {
        // A null id returns null without reaching the DAO.
        if (casterId == null) return@withContext null
        // Any DAO exception is printed and mapped to null, so a missing row and a failure look the
        // same to callers.
        try {
            return@withContext casterDao.getCasterById(casterId)
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext null
        }
    }

    fun observeAll(): Flow<List<CasterEntity>> = casterDao.observeCasters()

    // Falls back to the first stored caster when none is selected or the selected one is gone.
    suspend fun getSelectedItem(): CasterEntity? {
        // -1 means no caster has been saved as selected.
        val id = preferences.getInt(CASTER_SELECTED_KEY, -1)
        val item = if (id == -1) casterDao.getCaster() else casterDao.getCasterById(id)
        return item ?: casterDao.getCaster()
    }

    /**
     * The Long id is stored via toInt() to match the getInt read in getSelectedItem; apply()
     * writes asynchronously.
     */
    suspend fun setSelectedItem(casterId: Long) =
        preferences.edit().putInt(CASTER_SELECTED_KEY, casterId.toInt()).apply()
}
