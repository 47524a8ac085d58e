/*
 * Keeps the login session (access token, refresh token, expiry string and a cookie value named
 * pidt) in the injected SharedPreferences and wraps the AuthApi calls that create, use or end it.
 * Only request2wAuth and refreshToken write tokens; requestAuth stores nothing. The other methods
 * read the stored access token to build a "Bearer" header. getActiveSessions retries once after a
 * 403 by calling refreshToken, which rewrites the stored tokens before they are read again. Login
 * and refresh failures throw ApiException, while the session, logout and user-info calls return
 * null or false, or log.
 */
package com.dorreza.pidali.data.repositories

import android.content.SharedPreferences
import android.util.Log
import com.dorreza.pidali.data.api.AuthApi
import com.dorreza.pidali.data.di.AuthSharedPreferences
import com.dorreza.pidali.data.exceptions.ApiException
import com.dorreza.pidali.data.models.auth.Auth2wRequest
import com.dorreza.pidali.data.models.auth.Auth2wResponse
import com.dorreza.pidali.data.models.auth.AuthDevicesResponse
import com.dorreza.pidali.data.models.auth.AuthRequest
import com.dorreza.pidali.data.models.auth.AuthResponse
import com.dorreza.pidali.data.models.auth.DeviceLogoutRequest
import com.dorreza.pidali.data.models.auth.RefreshRequest
import com.dorreza.pidali.data.models.auth.RefreshResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository @Inject constructor(
    private val authApi: AuthApi,
    @AuthSharedPreferences private val authSharedPreferences: SharedPreferences
) {

    /**
     * Keys for every session value; logout clears them all together, including the last fetch
     * date.
     */
    companion object {
        const val ACCESS_TOKEN_KEY = "access_token_key"
        const val REFRESH_TOKEN_KEY = "refresh_token_key"
        const val EXPIRES_AT_KEY = "expires_at_key"
        const val PIDT_KEY = "pidt_key"
        const val LAST_USER_INFO_FETCH_DATE_KEY = "last_user_info_fetch_date_key"
    }

    /**
     * Runs the login call on the IO dispatcher and returns the parsed body, which may be null even
     * on success. Nothing is stored, so checkAuth stays false until request2wAuth or refreshToken
     * writes tokens. Any non-2xx status throws ApiException.
     */
    suspend fun requestAuth(authRequest: AuthRequest): AuthResponse? {
        return withContext(Dispatchers.IO) {
            val response = authApi.login(authRequest)
            if (response.isSuccessful) {
                return@withContext response.body()
            } else throw ApiException()
        }
    }

    suspend fun request2wAuth(auth2wRequest: Auth2wRequest): Auth2wResponse? {
        return withContext(Dispatchers.IO) {
            val response = authApi.login2w(auth2wRequest)
            if (response.isSuccessful) {
                val authResponseBody = response.body()
                val cookies = response.headers().values("Set-Cookie")
                // Only the first Set-Cookie header is inspected; without one, PIDT_KEY is kept.
                val data = cookies.firstOrNull()?.split(";").orEmpty()
                // Takes the text after the first "=" of the first segment containing "pidt", so a
                // header "pidt=abc; Path=/" gives "abc". With no match the value is null and the
                // write below is skipped.
                val pidtValue = data.firstOrNull { it.contains("pidt") }?.substringAfter("=")

                // A null body field is passed to putString as null, which removes that key, so
                // checkAuth would then report false.
                authSharedPreferences.edit().apply {
                    putString(ACCESS_TOKEN_KEY, authResponseBody?.accessToken)
                    putString(REFRESH_TOKEN_KEY, authResponseBody?.refreshToken)
                    // The stored value is later parsed by isNeedToRefreshToken as
                    // yyyy-MM-dd'T'HH:mm:ss, so it must be a timestamp in that form, not a
                    // duration.
                    putString(EXPIRES_AT_KEY, authResponseBody?.expiresIn)
                    pidtValue?.let {
                        putString(PIDT_KEY, it)
                    }
                    commit()
                }.apply()
                return@withContext response.body()
            } else throw ApiException()
        }
    }

    /**
     * Stores the same three values as request2wAuth but no pidt cookie. getActiveSessions also
     * calls this, so an ApiException thrown here escapes that method too.
     */
    suspend fun refreshToken(refreshRequest: RefreshRequest): RefreshResponse? {
        return withContext(Dispatchers.IO) {
            val response = authApi.refresh(refreshRequest)
            if (response.isSuccessful) {
                val authResponseBody = response.body()

                authSharedPreferences.edit().apply {
                    putString(ACCESS_TOKEN_KEY, authResponseBody?.accessToken)
                    putString(REFRESH_TOKEN_KEY, authResponseBody?.refreshToken)
                    putString(EXPIRES_AT_KEY, authResponseBody?.expiresIn)
                    commit()
                }.apply()
                return@withContext response.body()
            } else throw ApiException()
        }
    }

    /**
     * Returns false when either the refresh token or the expiry is missing, since there is nothing
     * to refresh with. Otherwise it returns true only once the current time is past the parsed
     * expiry.
     */
    suspend fun isNeedToRefreshToken(): Boolean {
        val refreshToken = authSharedPreferences.getString(REFRESH_TOKEN_KEY, "")
        val expiresAt = authSharedPreferences.getString(EXPIRES_AT_KEY, "")

        if (refreshToken.isNullOrEmpty() || expiresAt.isNullOrEmpty()) {
            return false
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        return try {
            val expDate = sdf.parse(expiresAt)
            Date().after(expDate)
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Clears every key in these preferences, so after a new login fetchUserInfoIfNeeded fetches
     * again even on the same day.
     */
    suspend fun logout() {
        authSharedPreferences.edit().clear().apply()
    }

    suspend fun getActiveSessions(): AuthDevicesResponse? {
        return withContext(Dispatchers.IO) {
            val accessToken = authSharedPreferences.getString(ACCESS_TOKEN_KEY, "") ?: return@withContext null
            
            val refreshToken = authSharedPreferences.getString(REFRESH_TOKEN_KEY, "") ?: return@withContext null
            
            // First attempt with current token
            var response = authApi.getAuthDevices("Bearer $accessToken")
            
            // If 403, try to refresh token and retry
            if (response.code() == 403) {
                // On failure this throws and leaves the method. On success it has rewritten
                // ACCESS_TOKEN_KEY, which is why the token is read again below. Only one retry is
                // made: a second 403 returns null.
                refreshToken(RefreshRequest(refreshToken))
                
                // Get new token after refresh
                val newAccessToken = authSharedPreferences.getString(ACCESS_TOKEN_KEY, "") ?: return@withContext null
                
                // Retry with new token
                response = authApi.getAuthDevices("Bearer $newAccessToken")
            }
            
            if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        }
    }

    /**
     * Ends the session of the device with the given ID using the stored access token. It returns
     * true only when the call succeeds and the body status is "ok", and it makes no refresh
     * attempt on a 403.
     */
    suspend fun forceLogout(androidID: String): Boolean {
        return withContext(Dispatchers.IO) {
            val accessToken = authSharedPreferences.getString(ACCESS_TOKEN_KEY, "") ?: return@withContext false

            val response = authApi.forceLogout(DeviceLogoutRequest(androidID), "Bearer $accessToken")
            if (response.isSuccessful) {
                response.body()?.status == "ok"
            } else {
                false
            }
        }
    }

    /**
     * The expiry is not checked here, so a stored but expired session still counts as
     * authenticated.
     */
    fun checkAuth(): Boolean {
        val accessToken = authSharedPreferences.getString(ACCESS_TOKEN_KEY, "")
        val refreshToken = authSharedPreferences.getString(REFRESH_TOKEN_KEY, "")
        return !accessToken.isNullOrEmpty() && !refreshToken.isNullOrEmpty()
    }

    /**
     * Fetches the user at most once per calendar day, comparing a stored yyyy-MM-dd string
     * formatted in the default locale. Every exception is caught and logged, so callers never see
     * a failure.
     */
    suspend fun fetchUserInfoIfNeeded(userRepository: UserRepository) {
        withContext(Dispatchers.IO) {
            try {
                // Check if user is authenticated
                if (!checkAuth()) {
                    return@withContext
                }

                // Check if we've already fetched today
                val lastFetchDate = authSharedPreferences.getString(LAST_USER_INFO_FETCH_DATE_KEY, "")
                val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                
                if (lastFetchDate == currentDate) {
                    return@withContext
                }

                // Get access token
                val accessToken = authSharedPreferences.getString(ACCESS_TOKEN_KEY, "")
                if (accessToken.isNullOrEmpty()) {
                    return@withContext
                }

                // Fetch user info from API
                val response = authApi.getUserInfo("Bearer $accessToken")
                if (response.isSuccessful) {
                    response.body()?.user?.let { user ->
                        // Save user
                        userRepository.saveUser(user)
                    }

                    // Update last fetch date
                    authSharedPreferences.edit().apply {
                        // The date is recorded on any successful response, even one with no user,
                        // so that case is not retried until the date changes. A failed response
                        // leaves the date unchanged, so the next call tries again.
                        putString(LAST_USER_INFO_FETCH_DATE_KEY, currentDate)
                        apply()
                    }.apply()
                } else {
                    Log.e("AuthRepository", "getUserInfo failed with code: ${response.code()}")
                }
            } catch (e: Exception) {
                Log.e("AuthRepository", "Error fetching user info", e)
            }
        }
    }

}
