/*
 * Where a FileItem comes from; FileItem uses ONLINE when none is given.
 */
package com.dorreza.pidali.data.models.entities.firmwares

enum class FileType {
    ONLINE,
    ASSETS
}
