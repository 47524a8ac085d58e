/*
 * Checks where the stored pidt value comes from. A Dispatcher wraps SignInService and, on every
 * reply, replaces its Set-Cookie header with the shared cookie variable, or removes it when that
 * is null, so each step picks what the server sends. A sign-in with a cookie stores it under
 * pidt_key, a sign-in whose replies carry none keeps the old value, and refreshTokenSync with a
 * new cookie replaces it.
 */
package com.dorreza.pidali.data.repositories

import com.dorreza.pidali.data.di.ApiModule
import com.dorreza.pidali.data.models.auth.Auth2wRequest
import com.dorreza.pidali.data.models.auth.AuthRequest
import com.dorreza.pidali.ui.auth.PASSWORD
import com.dorreza.pidali.ui.auth.TELEGRAM_ID
import com.dorreza.pidali.ui.auth.USER_NAME
import com.dorreza.pidali.ui.auth.authPreferences
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.account.SignInService
import standins.https.HttpsFront

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {

    @Test
    fun thePidtCookieIsReadOnSignInAndRefreshAndKeptWhenAReplyHasNone() {
        val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)
        var cookie: String? = null
        val cookies = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = service.dispatch(request).apply {
                if (cookie == null) removeHeader("Set-Cookie") else setHeader("Set-Cookie", cookie!!)
            }
        }
        val prefs = authPreferences()
        val authApi = ApiModule.provideAuthApi(ApiModule.providesGisAuthRetrofit())
        val repository = AuthRepository(authApi, prefs)
        fun signIn() = runBlocking {
            val secret = repository.requestAuth(AuthRequest(TELEGRAM_ID, PASSWORD))!!.secret
            repository.request2wAuth(Auth2wRequest(service.lastCode(), secret, true))
        }
        HttpsFront(mapOf("gis.example" to cookies)).use {
            cookie = "pidt=eyJ1IjoxfQ==; Path=/; Secure; HttpOnly"
            signIn()
            // Only the value between pidt= and the first semicolon is stored; Path, Secure and
            // HttpOnly are dropped.
            assertEquals("eyJ1IjoxfQ==", prefs.getString("pidt_key", ""))

            cookie = null
            val before = prefs.getString("access_token_key", "")
            service.setAccessTokenLifetime(Duration.ZERO)
            signIn()
            // A new access token shows that the second sign-in was stored, so the unchanged
            // pidt_key below was kept and not merely left unwritten.
            assertNotEquals(before, prefs.getString("access_token_key", ""))
            assertTrue(repository.checkAuth())
            assertEquals("eyJ1IjoxfQ==", prefs.getString("pidt_key", ""))

            cookie = "pidt=eyJ1IjoyfQ; Path=/"
            // The refresh runs through an auth manager built on the same authApi and prefs, so its
            // cookie lands in the same key.
            assertTrue(ApiModule.provideAuthManager(authApi, prefs).refreshTokenSync())
            assertEquals("eyJ1IjoyfQ", prefs.getString("pidt_key", ""))
        }
    }
}
