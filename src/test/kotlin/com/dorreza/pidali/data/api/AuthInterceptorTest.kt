/*
 * Checks how cloud calls behave when their bearer token is rejected with 403, against a recording
 * SignInService served through HttpsFront. The first test drives the casters download from the UI
 * with an already expired access token, and expects one refresh followed by one retry that carries
 * the new token. The second test builds the API objects directly from ApiModule. It covers a 403
 * on a live token, an expired token whose refresh is refused, and calls made after sign-out.
 */
package com.dorreza.pidali.data.api

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.data.di.ApiModule
import com.dorreza.pidali.data.models.auth.Auth2wRequest
import com.dorreza.pidali.data.models.auth.AuthRequest
import com.dorreza.pidali.data.models.storage.UserStorageGetRequest
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.ui.auth.PASSWORD
import com.dorreza.pidali.ui.auth.Recorder
import com.dorreza.pidali.ui.auth.TELEGRAM_ID
import com.dorreza.pidali.ui.auth.USER_NAME
import com.dorreza.pidali.ui.auth.authPreferences
import com.dorreza.pidali.ui.auth.click
import com.dorreza.pidali.ui.auth.signIn
import com.dorreza.pidali.ui.auth.startAtSettings
import com.google.android.material.appbar.MaterialToolbar
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import standins.account.SignInService
import standins.https.HttpsFront

@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest {
    private val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)
    private val recorder = Recorder(service)
    private val storageGet = "/api/user/storage/get"

    /**
     * Pairs each recorded request to path with its Authorization header, null when absent, and
     * with the status code, taken as the second space-separated word of the status line.
     */
    private fun bearers(path: String) = recorder.exchanges.filter { it.first.path == path }
        .map { it.first.getHeader("Authorization") to it.second.status.split(" ")[1].toInt() }

    @Test
    fun aCloudCallWithExpiredTokensRefreshesThemAndRetriesOnce() {
        HttpsFront(mapOf("gis.example" to recorder)).use {
            // Signs in with a zero access-token lifetime so the stored token is already expired;
            // tokens issued afterwards get an hour.
            service.setAccessTokenLifetime(Duration.ZERO)
            signIn(service)
            service.setAccessTokenLifetime(Duration.ofHours(1))
            val expired = authPreferences().getString("access_token_key", "")

            val (activity, nav) = startAtSettings()
            activity.click(R.id.ll_settings_casters)
            awaitUntil("the casters screen") { nav.currentDestination?.id == R.id.castersFragment }
            activity.findViewById<MaterialToolbar>(R.id.mtb_casters).menu.performIdentifierAction(R.id.mi_download, 0)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Two storage requests mean the first was answered and retried; asserting earlier
            // would race the app's background call.
            awaitUntil("the retried call") { bearers(storageGet).size == 2 }

            val refreshed = authPreferences().getString("access_token_key", "")
            assertNotEquals(expired, refreshed)
            // The last three paths give the order: the rejected call, the refresh, then the retry.
            assertEquals(listOf(storageGet, "/api/auth/refresh", storageGet), recorder.paths().takeLast(3))
            assertEquals("Bearer $expired" to 403, bearers(storageGet)[0])
            assertEquals("Bearer $refreshed", bearers(storageGet)[1].first)
            assertNotEquals(403, bearers(storageGet)[1].second)
        }
    }

    @Test
    fun a403WithoutAnExpiredOrRefreshableTokenIsRetriedAtMostOnceAsItWas() {
        HttpsFront(mapOf("gis.example" to recorder)).use {
            val prefs = authPreferences()
            val authApi = ApiModule.provideAuthApi(ApiModule.providesGisAuthRetrofit())
            val manager = ApiModule.provideAuthManager(authApi, prefs)
            val cloudApi = ApiModule.provideCloudApi(ApiModule.providesGisRetrofit(AuthInterceptor(prefs, manager)))
            val repository = AuthRepository(authApi, prefs)
            service.setSignInDevice("this-phone", "Pixel", "8")
            runBlocking {
                // Two-step sign-in: the password step returns a secret, and the code the service
                // last sent completes it with that secret.
                val secret = repository.requestAuth(AuthRequest(TELEGRAM_ID, PASSWORD))!!.secret
                repository.request2wAuth(Auth2wRequest(service.lastCode(), secret, true))
                // The session ends elsewhere while its token has not expired: no refresh, one retry.
                assertTrue(repository.forceLogout("this-phone"))
                // An HttpException carries the final status after any retry, and a call that
                // returns counts as 200.
                val code = try { cloudApi.getUserStorage(UserStorageGetRequest("casters")); 200 } catch (e: HttpException) { e.code() }
                assertEquals(403, code)
            }
            val token = "Bearer " + prefs.getString("access_token_key", "")
            // Both requests carry the same stored token, so no refresh ran between the call and
            // its one retry.
            assertEquals(listOf(token to 403, token to 403), bearers(storageGet))

            // Expired, and the refresh token is refused: signed out, no retry.
            prefs.edit().putString("expires_at_key", "2000-01-01 00:00:00").commit()
            val code = runBlocking {
                try { cloudApi.getUserStorage(UserStorageGetRequest("casters")); 200 } catch (e: HttpException) { e.code() }
            }
            assertEquals(403, code)
            // 2 + 1 = 3: the earlier call and its retry, plus this single attempt.
            assertEquals(3, bearers(storageGet).size)
            assertEquals(403, bearers("/api/auth/refresh").single().second)
            // Sign-out may finish after the call returns, hence the wait until every preference is
            // gone.
            awaitUntil("signed out") { prefs.all.isEmpty() }

            // Signed out, a call and its retry carry no Authorization header at all.
            runBlocking { runCatching { cloudApi.getUserStorage(UserStorageGetRequest("casters")) } }
            // drop(3) skips the requests already checked, leaving only this call and its retry.
            assertEquals(listOf(null to 403, null to 403), bearers(storageGet).drop(3))
        }
    }
}
