/*
 * Keeps the auth tokens in shared preferences and refreshes them once they expire.
 * refreshTokenSync, called by the interceptor after a 403, takes a lock, checks expiry again,
 * calls the blocking refresh endpoint and stores the new tokens plus an optional pidt cookie
 * value. Logout, or a 403 from refresh, wipes the preferences and emits on logoutEvent.
 */
package com.dorreza.pidali.data.api

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.dorreza.pidali.data.di.AuthSharedPreferences
import com.dorreza.pidali.data.models.auth.RefreshRequest
import com.dorreza.pidali.service.common.createEventFlow
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@Singleton
class AuthManager(
    private val authApi: AuthApi,
    @AuthSharedPreferences private val authSharedPreferences: SharedPreferences
) {

    val logoutEvent: MutableSharedFlow<Unit> = createEventFlow()
    /**
     * Shared by all refreshTokenSync callers, so only one refresh request runs at a time.
     */
    private val refreshLock = Any() // Для блокировки параллельных запросов

    // Проверяем срок действия токена
    fun isNeedToRefreshToken(): Boolean {
        val refreshToken = authSharedPreferences.getString("refresh_token_key", "")
        val expiresAt = authSharedPreferences.getString("expires_at_key", "")

        // With no refresh token or no expiry stored there is nothing to refresh, so the result is
        // false.
        if (refreshToken.isNullOrEmpty() || expiresAt.isNullOrEmpty()) return false
        // Expiry is read as local-time text in this exact pattern; a value in any other form fails
        // to parse and ends in the catch.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return try {
            val expirationDate = format.parse(expiresAt)
            Date().after(expirationDate) // Проверяем, истек ли токен
        } catch (e: Exception) {
            e.printStackTrace()
            true // Если ошибка парсинга, считаем, что токен нужно обновить
        }
    }

    fun logout() {
        // Clears every key in this preferences file, not only the tokens.
        authSharedPreferences.edit().clear().apply()
        CoroutineScope(Dispatchers.Main.immediate).launch { logoutEvent.tryEmit(Unit) }
    }

    /**
     * Null while no token is stored, so the interceptor then adds no Authorization header.
     */
    fun getAccessToken(): String? {
        return authSharedPreferences.getString("access_token_key", null)
    }

    fun refreshTokenSync(): Boolean {
        // Блокируем параллельные запросы на обновление токена
        synchronized(refreshLock) {
            // двойная проверка: возможно, нас уже ждали
            if (isNeedToRefreshToken()) {
                val refreshToken = authSharedPreferences.getString("refresh_token_key", "")
                    ?: return false
                try {
                    val response = authApi
                        .refreshSync(refreshRequest = RefreshRequest(refreshToken)).execute()
                    if (response.isSuccessful) {
                        response.body()?.let { body ->
                            authSharedPreferences.edit {
                                putString("access_token_key", body.accessToken)
                                putString("refresh_token_key", body.refreshToken)
                                // expiresIn must match the pattern in isNeedToRefreshToken,
                                // otherwise every later check treats the token as expired.
                                putString("expires_at_key", body.expiresIn)
                                // Обработка cookies (если токен в cookies)
                                val cookies = response.headers().values("Set-Cookie")
                                if (cookies.isNotEmpty()) {
                                    // Only the first Set-Cookie header is read; for "pidt=abc;
                                    // Path=/" the split gives "pidt=abc" and substringAfter yields
                                    // "abc".
                                    val pidtCookie = cookies[0].split(";")
                                        .find { it.contains("pidt") } // Находим куку с токеном
                                    pidtCookie?.let { cookie ->
                                        val token = cookie.substringAfter("=") // Извлекаем токен из куки
                                        putString("pidt_key", token)
                                    }
                                }
                                commit()
                            }
                            return true
                        }
                    } else if (response.code() == 403) {
                        // A 403 from refresh is handled like logout: the preferences are cleared
                        // and logoutEvent fires.
                        authSharedPreferences.edit().clear().apply()
                        CoroutineScope(Dispatchers.Main.immediate).launch { logoutEvent.tryEmit(Unit) } // выход
                    }
                    return false
                } catch (e: Exception) {
                    Log.e("AuthManager", "Token refresh failed", e)
                    return false
                }
            }
            // Also reached when no refresh token is stored, because isNeedToRefreshToken returns
            // false in that case.
            return true
        }
    }
}
