/*
 * Checks a remote source for a newer app version and downloads the update package through the
 * system DownloadManager, reporting results on two shared flows. checkUpdate fetches on the IO
 * dispatcher, compares the reported version with the injected version code, and emits an
 * availability, no-update or error event. downloadUpdate removes any earlier package and enqueues
 * a download into the app's external Downloads folder. It then polls that download in a background
 * scope, publishing percentages to the progress flow and a final event that carries a FileProvider
 * content URI. Callers collect observeUpdates and observeProgress, and because the class is a
 * singleton every call shares both flows.
 */
package com.dorreza.pidali.data.repositories

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.dorreza.pidali.R
import com.dorreza.pidali.data.api.UpdateApi
import com.dorreza.pidali.data.api.UpdateNetworkClient
import com.dorreza.pidali.data.di.VersionCode
import com.dorreza.pidali.data.models.app_update.UpdateEvent
import com.dorreza.pidali.data.models.app_update.UpdateItem
import com.dorreza.pidali.data.models.app_update.UpdateState
import com.dorreza.pidali.service.common.createEventFlow
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class UpdateAppRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val updateApi: UpdateApi,
    private val updateNetworkClient: UpdateNetworkClient,
    @VersionCode private val versionCode: Int
) {
    private val downloadManager by lazy {
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }
    /**
     * Polling runs in this scope rather than the caller's, so it keeps going after downloadUpdate
     * returns.
     */
    private val downloadJob = Job()
    private val downloadScope = CoroutineScope(Dispatchers.IO + downloadJob)

    private val updateFlow: MutableSharedFlow<UpdateEvent> = createEventFlow()
    /**
     * With replay = 1, a new collector immediately receives the latest percentage.
     */
    private val progressFlow = MutableSharedFlow<Int>(replay = 1)

    /**
     * A failure is reported as an ERROR event here, and the Result is still returned so that
     * checkUpdate can skip its own emission.
     */
    private suspend fun getUpdates() = withContext(Dispatchers.IO) {
        updateNetworkClient.getAppUpdates().also { result ->
            if (result.isFailure) {
                updateFlow.tryEmit(UpdateEvent(UpdateState.ERROR, null, null))
            }
        }
    }

    suspend fun downloadUpdate(updateItem: UpdateItem) {
        // Deleting first keeps the fixed destination update.apk from still holding an older
        // package.
        deleteUpdateFile()
        updateFlow.emit(UpdateEvent(UpdateState.UPDATE_STARTED, updateItem, null))
        val uri = Uri.parse(updateItem.packageUrl)
        val file = File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "update.apk"
        )

        val request = DownloadManager.Request(uri)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setAllowedOverRoaming(true)
            .setAllowedOverMetered(true)
            .setTitle(
                context.getString(
                    R.string.download_app_update_title_format,
                    updateItem.version.toString()
                )
            )
            .setDestinationUri(Uri.fromFile(file))
            .setMimeType("application/vnd.android.package-archive")
        // The returned id is the key used below to query this download's row.
        val downloadId = downloadManager.enqueue(request)
        downloadScope.launch {
            progressFlow.tryEmit(0)
            var isFinishing = false
            // Poll the download until it succeeds, fails or disappears
            while (!isFinishing) {
                // Each pass opens a fresh cursor, and every branch closes it.
                val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
                if (cursor.moveToFirst()) {
                    // PENDING and PAUSED statuses only close the cursor and poll again.
                    when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        DownloadManager.STATUS_RUNNING -> {
                            val downloaded =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            val total =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            cursor.close()
                            // For example, 2,500,000 of 10,000,000 bytes gives 25. While the size
                            // is unknown the total is -1, so the check skips the emission.
                            if (total > 0) progressFlow.tryEmit(abs(downloaded * 100 / total).toInt())
                        }
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            cursor.close()
                            // The authority must match a FileProvider declared for this app, or
                            // getUriForFile throws IllegalArgumentException.
                            val contentUri = FileProvider.getUriForFile(
                                context,
                                "${context.packageName}.provider",
                                file
                            )
                            updateFlow.emit(UpdateEvent(UpdateState.DOWNLOADED, updateItem, contentUri))
                            progressFlow.emit(100)
                            isFinishing = true
                        }
                        DownloadManager.STATUS_FAILED -> {
                            cursor.close()
                            updateFlow.emit(UpdateEvent(UpdateState.ERROR, updateItem))
                            isFinishing = true
                        }
                        else -> cursor.close()
                    }
                } else {
                    // When no row exists for the id, the download is gone, so polling ends without
                    // emitting any event.
                    isFinishing = true
                    cursor.close()
                }
            }
        }
    }

    suspend fun deleteUpdateFile() {
        File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").delete()
    }

    /**
     * Nothing is emitted here on failure, because getUpdates has already emitted ERROR.
     */
    suspend fun checkUpdate() {
        getUpdates().also { result ->
            if (result.isSuccess) {
                result.getOrNull().let { item ->
                    if ((item?.version ?: 0) > versionCode) {
                        updateFlow.emit(UpdateEvent(UpdateState.UPDATE_AVAILABLE, item))
                    } else {
                        updateFlow.emit(UpdateEvent(UpdateState.NO_UPDATES, null, null))
                    }
                }
            }
        }
    }

    /**
     * Returns the mutable flow itself, so collectors share the same instance the repository emits
     * into.
     */
    fun observeUpdates() = updateFlow

    fun observeProgress() = progressFlow
}
