/*
 * Drives the sign-in screen reached from Settings under Robolectric, with HttpsFront built to pair
 * the host gis.example with a SignInService made for TELEGRAM_ID, PASSWORD and USER_NAME. The
 * first test sends a wrong password and then the right one, checks the arguments handed to the
 * confirm screen, then goes back and runs the resend countdown on the main looper's clock. The
 * second completes both steps through signIn and compares what the app stored in auth_preferences
 * with the login2w reply that a Recorder kept. The third leaves the fields empty and checks that
 * each error shows in turn while nothing is sent.
 */
package com.dorreza.pidali.ui.auth

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorreza.pidali.AppStart.Companion.visibleTexts
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.data.models.auth.AuthArgs
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standins.account.SignInService
import standins.https.HttpsFront

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test starts with a
     * fresh SignInService.
     */
    private val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)

    @Test
    fun stepOneSendsIdAndPasswordThenOpensTheConfirmScreenAndCountsDownTheResend() {
        // The front exists only inside use; the app's requests to gis.example are answered within
        // this block alone.
        HttpsFront(mapOf("gis.example" to service)).use {
            val (activity, nav) = startAtSettings()
            activity.click(R.id.ll_settings_user)
            awaitUntil("the sign-in screen") { nav.currentDestination?.id == R.id.authFragment }
            activity.type(R.id.et_auth_telegram_id, TELEGRAM_ID)
            activity.type(R.id.et_auth_pin, "wrong")
            activity.click(R.id.btn_auth)
            // The password "wrong" differs from PASSWORD, so the service refuses and the screen
            // stays put; the test waits for the message text rather than for a destination.
            awaitUntil("the server's message") { "Wrong Telegram ID or password" in visibleTexts(activity.window.decorView) }

            activity.type(R.id.et_auth_pin, PASSWORD)
            activity.click(R.id.btn_auth)
            awaitUntil("the confirm screen") { nav.currentDestination?.id == R.id.authConfirmFragment }
            // The confirm screen's arguments under the key auth_confirm carry both the request
            // that was sent and the server's response, read here with the typed getParcelable
            // overload.
            val args = nav.currentBackStackEntry!!.arguments!!.getParcelable("auth_confirm", AuthArgs::class.java)!!
            assertEquals(TELEGRAM_ID, args.authRequest!!.telegramId)
            assertEquals("ok", args.authResponse!!.status)

            // Back on the sign-in screen, the resend waits out its 60 s.
            nav.popBackStack()
            awaitUntil("the sign-in screen") { nav.currentDestination?.id == R.id.authFragment }
            // idleFor moves Robolectric's main-looper clock forward 2 s, so the countdown text
            // must match 00:5 followed by one digit, which accepts anything from 00:50 to 00:59.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertFalse(activity.findViewById<View>(R.id.btn_auth).isEnabled)
            assertTrue(activity.findViewById<TextView>(R.id.tv_auth_info).text.matches(Regex("00:5\\d")))
            // Another 60 s takes the clock 62 s past the return, beyond the 60 s wait, so the
            // button must be enabled again and the info card hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            assertTrue(activity.findViewById<View>(R.id.btn_auth).isEnabled)
            assertFalse(activity.findViewById<View>(R.id.card_auth_info).isShown)
        }
    }

    @Test
    fun stepTwoSendsTheCodeStoresTokensCookieAndUserAndOpensTheUserScreen() {
        val recorder = Recorder(service)
        HttpsFront(mapOf("gis.example" to recorder)).use {
            val (activity, _) = signIn(service)
            // single() fails unless exactly one login2w request was recorded; its kept
            // MockResponse is the reply the app parsed.
            val reply = recorder.exchanges.single { it.first.path == "/api/auth/login2w" }.second
            val body = reply.getBody()!!.readUtf8()
            val prefs = authPreferences()
            // Each stored value is spliced into the JSON fragment it must match, so the check
            // passes only if the preference equals the reply's field; the body is the failure
            // message.
            assertTrue(body, body.contains("\"access_token\":\"${prefs.getString("access_token_key", "")}\""))
            assertTrue(body, body.contains("\"refresh_token\":\"${prefs.getString("refresh_token_key", "")}\""))
            assertTrue(body, body.contains("\"expires_in\":\"${prefs.getString("expires_at_key", "")}\""))
            val cookie = reply.headers["Set-Cookie"]!!
            // The cookie value is the text between "pidt=" and the first ";", which must equal
            // what is kept under pidt_key.
            assertEquals(cookie.substringAfter("pidt=").substringBefore(";"), prefs.getString("pidt_key", ""))
            assertEquals(USER_NAME, prefs.getString("name_key", ""))
            // The list of visible texts is the failure message, so a miss shows what the screen
            // held.
            assertTrue(visibleTexts(activity.window.decorView).toString(), "Hello, $USER_NAME" in visibleTexts(activity.window.decorView))
        }
    }

    @Test
    fun emptyFieldsShowTheirErrorAndSendNothing() {
        val recorder = Recorder(service)
        HttpsFront(mapOf("gis.example" to recorder)).use {
            val (activity, nav) = startAtSettings()
            activity.click(R.id.ll_settings_user)
            awaitUntil("the sign-in screen") { nav.currentDestination?.id == R.id.authFragment }
            activity.click(R.id.btn_auth)
            // The expected error comes from the app's string resources, so the check follows any
            // change of wording.
            val idError = activity.getString(R.string.fragment_auth_pidt_id_error)
            awaitUntil("the id's error") { idError in visibleTexts(activity.window.decorView) }
            // Material keeps a snackbar queued behind a shown one only weakly (a GC may drop it): the next comes after
            awaitUntil("the id's error gone") { idError !in visibleTexts(activity.window.decorView) }
            activity.type(R.id.et_auth_telegram_id, TELEGRAM_ID)
            activity.click(R.id.btn_auth)
            awaitUntil("the password's error") { activity.getString(R.string.fragment_auth_pidt_password_error) in visibleTexts(activity.window.decorView) }
            // An empty path list proves that neither click sent a request through the Recorder.
            assertEquals(emptyList<String>(), recorder.paths())
        }
    }
}
