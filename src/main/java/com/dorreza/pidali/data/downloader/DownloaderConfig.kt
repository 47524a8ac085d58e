/*
 * Holds the settings for a single file download, and childDir and notificationText default to null
 * when omitted.
 */
package com.dorreza.pidali.data.downloader

data class DownloaderConfig(
    val fileName: String,
    val fileUrl: String,
    val mimeType: String,
    val silentUpdate: Boolean,
    val childDir: String? = null,
    val notificationText: String? = null
)
