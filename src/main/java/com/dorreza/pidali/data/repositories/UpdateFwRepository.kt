/*
 * Keeps a local copy of the firmware list from the update service and of the files it points to.
 * updateFwData fetches the list. When caching is requested, it compares the remote id with the
 * stored one and may call refreshAllFirmwares. That call clears the old files and rows, stores the
 * new items and id, and starts one download per item. Progress is exposed through the downloader's
 * flow.
 */
package com.dorreza.pidali.data.repositories

import android.content.Context
import android.os.Environment
import com.dorreza.pidali.R
import com.dorreza.pidali.data.api.UpdateNetworkClient
import com.dorreza.pidali.data.dao.UpdateFwDao
import com.dorreza.pidali.data.downloader.DownloaderConfig
import com.dorreza.pidali.data.downloader.DownloaderEvent
import com.dorreza.pidali.data.downloader.FileDownloader
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwResponse
import com.dorreza.pidali.data.models.entities.firmwares.UpdateIdEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

class UpdateFwRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val fileDownloader: FileDownloader,
    private val fwDao: UpdateFwDao,
    private val updateNetworkClient: UpdateNetworkClient
) {

    private val updateFwFlow = fileDownloader.updateFlow
    /**
     * With replay 1, a collector that subscribes late still receives the latest value.
     */
    private val successFlow = MutableSharedFlow<Boolean>(replay = 1)

    suspend fun getResponseId(): Int? {
        return withContext(Dispatchers.IO) {
            fwDao.getJsonId()?.jsonId
        }
    }

    suspend fun refreshAllFirmwares(
        response: UpdateFwResponse?
    ): List<UpdateFwItem>? {
        // Files and rows are cleared before the null check below, so a response without firmwares
        // leaves both empty and returns null.
        deleteAllFiles()
        val firmwares = response?.firmwares
        fwDao.deleteAllItems()
        fwDao.addItems(firmwares ?: return null)

        // A missing remote id is stored as 0, which the next updateFwData treats as no id stored.
        val idJson = UpdateIdEntity(
            0,
            response.id ?: 0
        )
        fwDao.insertJsonId(idJson)

        // Each download is awaited before the next one starts.
        firmwares.forEach {
            downloadFile(it)
        }

        return firmwares
    }

    suspend fun getCachedData(): List<UpdateFwItem> = withContext(Dispatchers.IO) {
        fwDao.getAllItems()
    }

    /**
     * Files go to the fw subfolder, the same one deleteAllFiles empties.
     */
    suspend fun downloadFile(updateItem: UpdateFwItem) {
        fileDownloader.downloadUpdate(
            DownloaderConfig(
                fileName = updateItem.name ?: "",
                fileUrl = updateItem.fileLink ?: "",
                mimeType = "application/octet-stream",
                silentUpdate = false,
                childDir = "fw",
                notificationText = context.getString(R.string.download_firmware_notification)
            )
        )
    }

    private fun deleteAllFiles() {
        val dir = getDirectory("fw")
        dir.listFiles()?.forEach { file ->
            file.delete()
        }
    }

    private fun getDirectory(directory: String): File {
        return File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "/${directory}/"
        )
    }

    // The local cache is only rebuilt when the remote id is newer or no id has been stored yet
    suspend fun updateFwData(isNeedToCache: Boolean = false): Result<UpdateFwResponse> {
        return withContext(Dispatchers.IO) {
            val response = updateNetworkClient.getFirmwares()
            // A failed fetch is returned unchanged. Without caching, a successful result is
            // returned with no database work.
            if (response.isFailure) return@withContext response

            val firmDataResponse = response.getOrNull()
            if (!isNeedToCache) return@withContext response

            val localFirmId = getResponseId() ?: 0
            val remoteFirmId = firmDataResponse?.id ?: 0

            // Stored 5 and remote 7 rebuild the cache, and stored 5 and remote 5 skip it. With
            // nothing stored, the local value is 0 and the cache is rebuilt whatever the remote
            // id.
            if (remoteFirmId > localFirmId || localFirmId == 0) {
                refreshAllFirmwares(firmDataResponse)
            }

            return@withContext response
        }
    }

    fun getUpdateFirmwareFlow() = updateFwFlow
    fun getSuccessFirmwareFlow() = successFlow

}
