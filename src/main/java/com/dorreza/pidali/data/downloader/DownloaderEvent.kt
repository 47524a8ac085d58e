/*
 * Pairs a download state with the name of the file it refers to.
 */
package com.dorreza.pidali.data.downloader

data class DownloaderEvent(val state: DownloaderState, val fileName: String)
