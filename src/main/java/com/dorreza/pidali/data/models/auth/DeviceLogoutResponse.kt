/*
 * Reply to a device logout; its status field may be null.
 */
package com.dorreza.pidali.data.models.auth

data class DeviceLogoutResponse(
    val status: String?
)
