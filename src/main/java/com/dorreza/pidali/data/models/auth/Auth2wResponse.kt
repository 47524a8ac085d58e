/*
 * Auth reply read by Gson: snake_case keys feed the token fields, user matches by name, and
 * expires_in stays a String.
 */
package com.dorreza.pidali.data.models.auth

import com.google.gson.annotations.SerializedName

data class Auth2wResponse(
    @SerializedName("status")
    val status: String?,
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("expires_in")
    val expiresIn: String?,
    val user: UserData?
)
