/*
 * Holds one caster's connection details; mountPoint defaults to null, isGga to false.
 */
package com.dorreza.pidali.data.models.storage

data class CasterStorageItem (
    val host: String,
    val port: Int,
    val login: String?,
    val password: String?,
    val mountPoint: String? = null,
    val isGga: Boolean? = false
)
