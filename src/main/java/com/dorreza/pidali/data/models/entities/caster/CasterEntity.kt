/*
 * Holds one caster's connection settings; id defaults to 0 and the login and password may be null.
 */
package com.dorreza.pidali.data.models.entities.caster

data class CasterEntity(
    val id: Long = 0L,
    val host: String,
    val port: Int,
    val login: String?,
    val password: String?,
    val mountPoint: String? = null,
    val isGga: Boolean? = false
)
