package com.dorreza.pidali.data.models.auth

import com.google.gson.annotations.SerializedName

/**
 * Names the session to end by its device, as AuthDeviceItem.device lists it.
 */
data class DeviceLogoutRequest(
    @SerializedName("device")
    val androidID: String
)
