/*
 * Downloads a file through the system DownloadManager into the app's external downloads directory,
 * but only after a HEAD request confirms that the URL answers with HTTP 200. downloadUpdate
 * enqueues the request, then launches a polling loop on its own IO scope and joins it, so the
 * caller stays suspended until the download succeeds, fails or disappears from the manager's
 * records. While it runs, the loop publishes percentages on progressFlow, and it ends with a
 * DOWNLOADED or ERROR event on updateFlow. The returned string is the destination file's path, or
 * an empty string when the URL check fails.
 */
package com.dorreza.pidali.data.downloader

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import com.dorreza.pidali.service.common.createEventFlow
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow

class FileDownloader @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * Looked up on first use, so constructing the class does not touch the system service.
     */
    private val downloadManager: DownloadManager by lazy {
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }

    /**
     * Parent of every polling coroutine started by downloadUpdate; cancelling it stops all of
     * them.
     */
    private val downloadJob: CompletableJob = Job()
    private val downloadScope = CoroutineScope(Dispatchers.IO + downloadJob)

    /**
     * With replay = 1, a collector that subscribes after the download ended still receives the
     * last DOWNLOADED or ERROR event.
     */
    val updateFlow: MutableSharedFlow<DownloaderEvent> = MutableSharedFlow(replay = 1)
    val progressFlow: MutableSharedFlow<Int> = createEventFlow()


    /**
     * Suspends through both the network check and the whole download, so callers should not invoke
     * it where blocking on completion is unwanted.
     */
    suspend fun downloadUpdate(downloaderConfig: DownloaderConfig): String {
        val uri = Uri.parse(downloaderConfig.fileUrl)
        // An unreachable or non-200 URL yields an empty path, and nothing is enqueued or emitted.
        val path = if (!isUrlValid(downloaderConfig.fileUrl)) "" else {
            // Without childDir, the file goes straight into the app's external downloads
            // directory under fileName.
            val relativePath = if (downloaderConfig.childDir == null) downloaderConfig.fileName
            else "${downloaderConfig.childDir}/${downloaderConfig.fileName}"
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                relativePath
            )
            val request = DownloadManager.Request(uri).setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE
            ).setAllowedOverRoaming(true).setAllowedOverMetered(true)
                .setDestinationUri(Uri.fromFile(file))
            request.setMimeType(downloaderConfig.mimeType)
            // This call comes after the VISIBLE setting above, so for silent updates the later
            // HIDDEN value is the one kept.
            if (downloaderConfig.silentUpdate)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            // With no notificationText, the request keeps the manager's default title.
            downloaderConfig.notificationText?.let { request.setTitle(it) }
            Log.d("DOWNLOAD_DEBUG", "DOWNLOAD REQUEST $request")
            val downloadId = downloadManager.enqueue(request)
            Log.d("DOWNLOAD_DEBUG", "DOWNLOAD  ID $downloadId")
            // Each download gets its own coroutine, and join keeps the return below from running
            // until the loop ends.
            downloadScope.launch {
                progressFlow.tryEmit(0)
                var downloading = true
                // Each pass runs a fresh query by id; the loop exits only on success, failure or a
                // missing row.
                while (downloading) {
                    val cursor = downloadManager.query(
                        DownloadManager.Query().setFilterById(
                            downloadId
                        )
                    )
                    if (cursor.moveToFirst()) {
                        val statusIndex =
                            cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        when (cursor.getInt(statusIndex)) {
                            // Paused and pending states emit nothing; the cursor is closed and the
                            // next pass queries again.
                            DownloadManager.STATUS_PAUSED -> cursor.close()
                            DownloadManager.STATUS_PENDING -> cursor.close()
                            DownloadManager.STATUS_RUNNING -> {
                                val bytesSoFarIndex =
                                    cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                                val bytesTotalIndex =
                                    cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                                val bytesSoFar = cursor.getLong(bytesSoFarIndex)
                                val bytesTotal = cursor.getLong(bytesTotalIndex)
                                // This is a percentage of bytes received. For example, 512 of 2048
                                // bytes gives 25. A total not yet known (-1 or 0) gives none.
                                if (bytesTotal > 0) progressFlow.tryEmit(
                                    abs(bytesSoFar.toFloat() / bytesTotal * 100).toInt()
                                )
                                Log.d(
                                    "DOWNLOAD_DEBUG",
                                    "PROGRESS ${abs(bytesSoFar.toFloat() / bytesTotal * 100).toInt()}"
                                )
                                cursor.close()
                            }

                            // The loop ends here after the DOWNLOADED event and a final 100 on
                            // progressFlow.
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                cursor.close()
                                val uriDownloaded = FileProvider.getUriForFile(
                                    context,
                                    context.packageName + ".provider",
                                    file
                                )
                                updateFlow.emit(
                                    DownloaderEvent(
                                        DownloaderState.DOWNLOADED,
                                        fileName = downloaderConfig.fileName
                                    )
                                )
                                progressFlow.tryEmit(100)
                                downloading = false
                            }

                            // A failed download emits ERROR but no progress value, so progressFlow
                            // keeps its last percentage.
                            DownloadManager.STATUS_FAILED -> {
                                cursor.close()
                                updateFlow.emit(
                                    DownloaderEvent(
                                        DownloaderState.ERROR,
                                        fileName = downloaderConfig.fileName
                                    )
                                )
                                downloading = false
                            }
                        }
                    } else {
                        cursor.close()
                        downloading = false
                    }
                }
            }.join()
            // Returned whatever the outcome, so callers must check updateFlow to know whether the
            // file was written.
            return file.path
        }
        return path
    }

    /**
     * A null, malformed or non-HTTP URL throws inside the try (the cast fails for other
     * protocols), so the result is false; only an exact 200 counts as valid.
     */
    suspend fun isUrlValid(url: String?): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                // Both limits apply separately, so a slow server can hold the caller for roughly
                // four seconds before the check fails.
                connection.connectTimeout = 2000 // 2 seconds
                connection.readTimeout = 2000 // 2 seconds

                return@withContext connection.responseCode == HttpURLConnection.HTTP_OK
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext false
            }
        }
    }

}
