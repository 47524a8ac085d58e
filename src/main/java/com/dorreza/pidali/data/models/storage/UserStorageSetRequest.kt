/*
 * Pairs a key with the non-null caster list to be stored.
 */
package com.dorreza.pidali.data.models.storage

data class UserStorageSetRequest (
    val key: String,
    val data: List<CasterStorageItem>
)
