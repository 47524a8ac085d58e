/*
 * Refreshes tokens when OkHttp asks for a new request after an authentication challenge. It sends
 * the stored refresh token to a separate Retrofit AuthApi client, saves the returned tokens and
 * retries the original request with the new access token. Returning null tells OkHttp to give up
 * and deliver the failed response.
 */
package com.dorreza.pidali.data.api

import android.content.SharedPreferences
import com.dorreza.pidali.data.di.AuthSharedPreferences
import com.dorreza.pidali.data.models.auth.RefreshRequest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TokenAuthenticator  (
    @AuthSharedPreferences private val authSharedPreferences: SharedPreferences
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // authenticate is a synchronous callback, so the suspend refresh call blocks the OkHttp
        // thread until it finishes.
        return runBlocking {
            val authorization = response.request.header("Authorization")
            // Refresh is tried only when the failed request carried an Authorization header equal
            // to "". A missing header (null) or any other value returns null at once.
            if(authorization.equals("")) {
                try {
                    val refreshToken = authSharedPreferences.getString("refresh_token_key","")
                    if (refreshToken.isNullOrEmpty()) return@runBlocking null

                    // A fresh client with 10-second timeouts is built on every refresh. No
                    // authenticator is attached to it, so a failing refresh call does not re-enter
                    // this method.
                    val client = OkHttpClient.Builder()
                        .readTimeout(10, TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .build()

                    val retrofitService = Retrofit.Builder()
                        .baseUrl("https://api.service.example/")
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(AuthApi::class.java)

                    val refreshResponse = retrofitService.refresh(RefreshRequest(refreshToken))

                    // A non-2xx refresh result ends the attempt without touching the stored
                    // tokens.
                    if (!refreshResponse.isSuccessful) return@runBlocking null

                    val resp = refreshResponse.body()
                    // Values are written as read from the body. If the body is null, each value
                    // passed is null.
                    val editor = authSharedPreferences.edit()
                    editor.putString("access_token_key",resp?.accessToken)
                    editor.putString("refresh_token_key",resp?.refreshToken)
                    editor.putString("expires_at_key",resp?.expiresIn)
                    editor.commit()
                    editor.apply()

                    // The retried request keeps everything from the original except its
                    // Authorization header. That header is set to the bare access token, or empty
                    // if there was no body.
                    return@runBlocking response.request.newBuilder()
                        .header("Authorization", resp?.accessToken ?: "")
                        .build()
                } catch (e: Exception) {
                    // Network or parsing failures during refresh are printed and treated as
                    // "cannot authenticate".
                    e.printStackTrace()
                    return@runBlocking null
                }
            } else {
                return@runBlocking null
            }
        }
    }
}
