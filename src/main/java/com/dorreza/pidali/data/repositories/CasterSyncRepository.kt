/*
 * Copies the caster list between the local database (through CasterDao) and a per-user cloud
 * storage slot under STORAGE_KEY. Upload sends every local caster as that slot's value. Download
 * merges the remote items into local rows, matching them by a host/port/login key so that matched
 * rows keep their id and are updated rather than duplicated. Both calls run on Dispatchers.IO and
 * turn a non-ok status into CasterSyncResult.Error with a localized message.
 */
package com.dorreza.pidali.data.repositories

import android.content.Context
import com.dorreza.pidali.R
import com.dorreza.pidali.data.api.CloudApi
import com.dorreza.pidali.data.dao.CasterDao
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.data.models.storage.CasterStorageItem
import com.dorreza.pidali.data.models.storage.UserStorageGetRequest
import com.dorreza.pidali.data.models.storage.UserStorageSetRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CasterSyncRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cloudApi: CloudApi,
    private val casterDao: CasterDao
) {
    companion object {
        const val STORAGE_KEY = "casters"
        private const val STATUS_OK = "ok"
    }

    suspend fun hasCasters(): Boolean = withContext(Dispatchers.IO) {
        casterDao.getCasters().isNotEmpty()
    }

    suspend fun uploadCasters(): CasterSyncResult = withContext(Dispatchers.IO) {
        val casters = casterDao.getCasters()
        // An empty local list is rejected before any network call, so nothing is sent when there
        // is nothing to upload.
        if (casters.isEmpty()) {
            return@withContext CasterSyncResult.Error(
                context.getString(R.string.caster_list_empty)
            )
        }

        val payload = casters.map { it.toStorageItem() }
        val response = cloudApi.setUserStorage(
            UserStorageSetRequest(
                STORAGE_KEY,
                payload
            )
        )

        if (response.status != STATUS_OK) {
            return@withContext CasterSyncResult.Error(
                response.message ?: context.getString(R.string.fragment_settings_error)
            )
        }

        CasterSyncResult.Success(context.getString(R.string.caster_uploaded))
    }

    suspend fun downloadCasters(): CasterSyncResult = withContext(Dispatchers.IO) {
        val response = cloudApi.getUserStorage(
            UserStorageGetRequest(STORAGE_KEY)
        )

        // A null response also fails this check, since null?.status is null and differs from "ok".
        if (response?.status != STATUS_OK) {
            return@withContext CasterSyncResult.Error(
                context.getString(R.string.fragment_settings_error)
            )
        }

        val currentCasters = casterDao.getCasters()
        // Local casters sharing a key collapse in associateBy, which keeps the last one; only that
        // row can be updated.
        val currentByKey = currentCasters.associateBy { it.syncKey() }.toMutableMap()
        var added = 0
        var updated = 0

        // Remote items with a blank host or a non-positive port are skipped; a null data list
        // still yields Success with zero counts.
        response?.data.orEmpty()
            .filter { it.host.isNotBlank() && it.port > 0 }
            .forEach { item ->
                val key = item.syncKey()
                val existing = currentByKey[key]
                if (existing == null) {
                    casterDao.insertCaster(item.toCasterEntity())
                    added += 1
                } else {
                    // Passing existing.id makes the update target the matched local row.
                    casterDao.updateCaster(item.toCasterEntity(id = existing.id))
                    updated += 1
                }
            }

        // For example, two new and one matching remote caster give added 2 and updated 1 in the
        // formatted message.
        CasterSyncResult.Success(
            context.getString(R.string.caster_synced_format, added, updated)
        )
    }

    private fun CasterEntity.toStorageItem(): CasterStorageItem = CasterStorageItem(
        host = host,
        port = port,
        login = login,
        password = password,
        mountPoint = mountPoint,
        isGga = isGga
    )

    /**
     * The id defaults to 0L for inserts, while updates pass the id of the matched local row.
     */
    private fun CasterStorageItem.toCasterEntity(id: Long = 0L): CasterEntity = CasterEntity(
        id = id,
        host = host,
        port = port,
        login = login,
        password = password,
        mountPoint = mountPoint,
        isGga = isGga
    )

    // Matches local and remote casters by host (case-insensitive), port and login.
    private fun CasterEntity.syncKey(): String =
        "${host.lowercase(Locale.ROOT)}|$port|${login.orEmpty()}"

    /**
     * Must build the same string as the CasterEntity version; for example, host "Example.com",
     * port 2101 and a null login both give "example.com|2101|".
     */
    private fun CasterStorageItem.syncKey(): String =
        "${host.lowercase(Locale.ROOT)}|$port|${login.orEmpty()}"
}
