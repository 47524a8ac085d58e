package com.dorreza.pidali.data.models.auth

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Reply of POST /api/auth/login. status is "ok" on success; secret is sent back with the
 * confirmation code in Auth2wRequest.
 */
@Parcelize
data class AuthResponse(
    @SerializedName("status")
    val status: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("secret")
    val secret: String?
) : Parcelable
