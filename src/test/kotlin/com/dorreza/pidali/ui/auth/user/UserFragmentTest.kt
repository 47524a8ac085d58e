/*
 * Signs in fully through signIn and then checks the user screen, each test with its own HttpsFront
 * pairing gis.example with the class's SignInService. One test looks for the stored user's values
 * among the visible texts and checks which detail rows are shown; the other logs out, confirms the
 * dialog and expects the main screen and an empty auth_preferences.
 */
package com.dorreza.pidali.ui.auth.user

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorreza.pidali.AppStart.Companion.visibleTexts
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.ui.auth.PASSWORD
import com.dorreza.pidali.ui.auth.TELEGRAM_ID
import com.dorreza.pidali.ui.auth.USER_NAME
import com.dorreza.pidali.ui.auth.authPreferences
import com.dorreza.pidali.ui.auth.click
import com.dorreza.pidali.ui.auth.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standins.account.SignInService
import standins.https.HttpsFront

@RunWith(RobolectricTestRunner::class)
class UserFragmentTest {
    private val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)

    @Test
    fun showsTheStoredUserAndHidesTheRowsWithoutValue() {
        HttpsFront(mapOf("gis.example" to service)).use {
            val (activity, _) = signIn(service)
            val texts = visibleTexts(activity.window.decorView)
            // The name, id and the two literal numbers must all be visible; the whole text list is
            // the failure message.
            assertTrue(texts.toString(), listOf(USER_NAME, TELEGRAM_ID, "10485760", "0").all { it in texts })
            assertTrue(activity.findViewById<View>(R.id.ll_user_created_at).isShown)
            // These three rows must not be shown after sign-in, while the created-at row above
            // must be.
            for (row in listOf(R.id.ll_user_sync_at, R.id.ll_user_ban_at, R.id.ll_user_storage)) {
                assertFalse(activity.findViewById<View>(row).isShown)
            }
        }
    }

    @Test
    fun logOutClearsTheSignInAndReturnsToTheMainScreen() {
        HttpsFront(mapOf("gis.example" to service)).use {
            val (activity, nav) = signIn(service)
            activity.click(R.id.btn_user_logout)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Logging out only proceeds after the positive button of the latest dialog is clicked
            // on the line above.
            awaitUntil("the main screen") { nav.currentDestination?.id == R.id.mainFragment }
            // all.isEmpty() demands that every key in auth_preferences is gone, not only the
            // tokens; the wait covers a clearing that finishes after navigation.
            awaitUntil("the sign-in cleared") { authPreferences().all.isEmpty() }
            assertEquals(null, authPreferences().getString("access_token_key", null))
        }
    }
}
