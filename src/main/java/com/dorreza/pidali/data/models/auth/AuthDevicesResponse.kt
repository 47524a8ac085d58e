/*
 * Wraps a status string and a nullable list of AuthDeviceItem entries.
 */
package com.dorreza.pidali.data.models.auth

data class AuthDevicesResponse(
    val status: String?,
    val devices: List<AuthDeviceItem>?
)
