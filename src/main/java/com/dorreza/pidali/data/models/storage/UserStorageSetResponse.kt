/*
 * Holds the nullable status and message of a storage write reply.
 */
package com.dorreza.pidali.data.models.storage

data class UserStorageSetResponse(
    val status: String?,
    val message: String?
)
