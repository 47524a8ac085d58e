/*
 * The three states a download can be in, carried by DownloaderEvent.
 */
package com.dorreza.pidali.data.downloader

enum class DownloaderState {
    DOWNLOADING,
    DOWNLOADED,
    ERROR
}
