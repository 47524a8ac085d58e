/*
 * Request body that carries the refresh token under refresh_token.
 */
package com.dorreza.pidali.data.models.auth

import com.google.gson.annotations.SerializedName

data class RefreshRequest(
    @SerializedName("refresh_token")
    val refreshToken: String
)
