package com.dorreza.pidali.data.models.auth

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Body of POST /api/auth/login. Parcelable because AuthArgs carries it to the confirm screen.
 */
@Parcelize
data class AuthRequest(
    @SerializedName("telegram_id")
    val telegramId: String,
    @SerializedName("password")
    val password: String
) : Parcelable
