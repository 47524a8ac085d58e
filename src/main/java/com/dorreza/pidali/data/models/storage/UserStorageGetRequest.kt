/*
 * Request that carries one key string and nothing else.
 */
package com.dorreza.pidali.data.models.storage

data class UserStorageGetRequest (
    val key: String
)
