/*
 * Retrofit declarations for the auth endpoints, all sent as POST; each suspending method returns
 * the raw Response, so callers can read the status code and headers, and refresh also has a
 * blocking form.
 */
package com.dorreza.pidali.data.api

import com.dorreza.pidali.data.models.auth.Auth2wRequest
import com.dorreza.pidali.data.models.auth.Auth2wResponse
import com.dorreza.pidali.data.models.auth.AuthDevicesResponse
import com.dorreza.pidali.data.models.auth.AuthRequest
import com.dorreza.pidali.data.models.auth.AuthResponse
import com.dorreza.pidali.data.models.auth.DeviceLogoutRequest
import com.dorreza.pidali.data.models.auth.DeviceLogoutResponse
import com.dorreza.pidali.data.models.auth.RefreshRequest
import com.dorreza.pidali.data.models.auth.RefreshResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApi {

    /**
     * The caller passes the full Authorization header value as the token.
     */
    @POST("/api/user/info")
    suspend fun getUserInfo(
        @Header("Authorization") token: String
    ): Response<Auth2wResponse>

    @POST("/api/auth/login2w")
    suspend fun login2w(
        @Body auth2wRequest: Auth2wRequest
    ): Response<Auth2wResponse>

    @POST("/api/auth/login")
    suspend fun login(
        @Body authRequest: AuthRequest
    ): Response<AuthResponse>

    @POST("/api/auth/refresh")
    suspend fun refresh(
        @Body refreshRequest: RefreshRequest
    ): Response<RefreshResponse>

    /**
     * Same endpoint as refresh but returns a Call, so AuthManager.refreshTokenSync can run it with
     * execute() on a thread that cannot suspend, such as inside the OkHttp interceptor.
     */
    @POST("/api/auth/refresh")
    fun refreshSync(
        @Body refreshRequest: RefreshRequest
    ): Call<RefreshResponse>

    @POST("/api/auth/devices")
    suspend fun getAuthDevices(
        @Header("Authorization") token: String
    ): Response<AuthDevicesResponse>

    @POST("/api/auth/force_logout")
    suspend fun forceLogout(
        @Body forceLogoutRequest: DeviceLogoutRequest,
        @Header("Authorization") token: String
    ): Response<DeviceLogoutResponse>
}
