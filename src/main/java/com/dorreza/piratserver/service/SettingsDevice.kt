/*
 * Holds a device's sn and fw values, either of which may be null.
 */
package com.dorreza.piratserver.service

data class SettingsDevice(
    val sn: String?,
    val fw: String?,
)
