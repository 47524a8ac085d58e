/*
 * Checks that the auth manager's isNeedToRefreshToken follows the expiry that a sign-in stores.
 * Each sign-in goes through AuthRepository to SignInService behind HttpsFront, with the service's
 * access token lifetime set first. The repository and the manager share one preferences object, so
 * the expiry the repository writes is the one the manager reads.
 */
package com.dorreza.pidali.data.api

import com.dorreza.pidali.data.di.ApiModule
import com.dorreza.pidali.data.models.auth.Auth2wRequest
import com.dorreza.pidali.data.models.auth.AuthRequest
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.ui.auth.PASSWORD
import com.dorreza.pidali.ui.auth.TELEGRAM_ID
import com.dorreza.pidali.ui.auth.USER_NAME
import com.dorreza.pidali.ui.auth.authPreferences
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.account.SignInService
import standins.https.HttpsFront

@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {

    @Test
    fun theStoredExpiryTellsWhetherTheTokensNeedARefresh() {
        val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)
        val prefs = authPreferences()
        val authApi = ApiModule.provideAuthApi(ApiModule.providesGisAuthRetrofit())
        val manager = ApiModule.provideAuthManager(authApi, prefs)
        fun signIn(lifetime: Duration) = runBlocking {
            service.setAccessTokenLifetime(lifetime)
            val repository = AuthRepository(authApi, prefs)
            // requestAuth must come first: its secret and the code SignInService issued for it,
            // read by lastCode, make up the second step, and the !! fails the test if the first
            // step returns null.
            val secret = repository.requestAuth(AuthRequest(TELEGRAM_ID, PASSWORD))!!.secret
            repository.request2wAuth(Auth2wRequest(service.lastCode(), secret, true))
        }
        HttpsFront(mapOf("gis.example" to service)).use {
            assertFalse("signed out", manager.isNeedToRefreshToken())
            signIn(Duration.ofMinutes(5))
            assertFalse("before the expiry", manager.isNeedToRefreshToken())
            signIn(Duration.ZERO)
            assertTrue("after the expiry", manager.isNeedToRefreshToken())
            // commit writes at once, so the next call reads this value; an expiry the manager
            // cannot parse counts as due even though it lies far ahead.
            prefs.edit().putString("expires_at_key", "2099-01-01T00:00:00").commit()
            assertTrue("an expiry it can't read", manager.isNeedToRefreshToken())
        }
    }
}
