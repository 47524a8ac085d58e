/*
 * Download progress of an UpdateFwItem, which starts at IDLE.
 */
package com.dorreza.pidali.data.models.entities.firmwares

enum class UpdateFwItemState {
    IDLE,
    DOWNLOADING,
    DOWNLOADED
}
