/*
 * Parcelable pair of an auth request and response; both are mutable and may be null.
 */
package com.dorreza.pidali.data.models.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthArgs(
    var authRequest: AuthRequest?,
    var authResponse: AuthResponse?
): Parcelable
