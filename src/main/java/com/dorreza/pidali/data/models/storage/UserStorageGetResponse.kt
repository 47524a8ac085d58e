/*
 * Carries a status, a key and a caster list, all nullable.
 */
package com.dorreza.pidali.data.models.storage

data class UserStorageGetResponse (
    val status: String?,
    val key: String?,
    val data: List<CasterStorageItem>?,
)
