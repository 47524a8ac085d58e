package com.dorreza.pidali.data.api

import android.content.SharedPreferences
import com.dorreza.pidali.data.di.AuthSharedPreferences
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(
    @AuthSharedPreferences private val authSharedPreferences: SharedPreferences,
    private val authManager: AuthManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Добавляем токен в запрос
        val accessToken = authManager.getAccessToken()
        if (accessToken != null) {
            request = request.newBuilder()
                .header(
                    "Authorization",
                    "Bearer $accessToken"
                )
                .build()
        }

        // Выполняем запрос
        var response = chain.proceed(request)

        // Если получили 403 (токен истек), пытаемся обновить
        if (response.code == 403) {
            // At most one retry follows. A second 403 is returned to the caller as is.
            val tokenRefreshed = authManager.refreshTokenSync()

            if (tokenRefreshed) {
                // The 403 response is closed to release its connection before the request is sent
                // again; without a retry it goes to the caller unread.
                response.close()
                // Повторяем запрос с новым токеном
                val newAccessToken = authManager.getAccessToken()
                // Built from the original request. header() replaces the stale Authorization value
                // instead of adding a second one; with no token stored, none is added.
                val newRequest = chain.request().newBuilder().apply {
                    if (newAccessToken != null) header("Authorization", "Bearer $newAccessToken")
                }.build()
                response = chain.proceed(newRequest)
            }
        }

        return response
    }

}
