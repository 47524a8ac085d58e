package com.dorreza.pidali.data.models.auth

import com.google.gson.annotations.SerializedName

/**
 * The same token fields as Auth2wResponse.
 */
data class RefreshResponse(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("expires_in")
    val expiresIn: String?
)
