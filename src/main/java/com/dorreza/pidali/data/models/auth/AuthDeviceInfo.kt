/*
 * Describes a device by name and model; ip defaults to null when omitted.
 */
package com.dorreza.pidali.data.models.auth

data class AuthDeviceInfo (
    val name: String?,
    val model: String?,
    val ip: String? = null
)
