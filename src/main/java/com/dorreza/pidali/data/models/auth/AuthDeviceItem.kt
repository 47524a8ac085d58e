/*
 * One device entry holding an id, a device string and nested AuthDeviceInfo details.
 */
package com.dorreza.pidali.data.models.auth

data class AuthDeviceItem (
    val id: Int?,
    val device: String?,
    val param: AuthDeviceInfo?
)
