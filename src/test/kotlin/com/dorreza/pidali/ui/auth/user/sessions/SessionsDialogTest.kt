/*
 * Checks the sessions dialog opened from the user screen, against a SignInService that knows one
 * more session besides the device signing in. The device id is set to match the sign-in device,
 * the dialog's rows are read into a map keyed by title, and the test checks each description and
 * whether its logout button shows. Ending the other session after confirming must reload the list
 * to only this device, and the recorded paths must show devices, force_logout and devices in that
 * order.
 */
package com.dorreza.pidali.ui.auth.user.sessions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.ui.auth.PASSWORD
import com.dorreza.pidali.ui.auth.Recorder
import com.dorreza.pidali.ui.auth.TELEGRAM_ID
import com.dorreza.pidali.ui.auth.USER_NAME
import com.dorreza.pidali.ui.auth.click
import com.dorreza.pidali.ui.auth.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standins.account.SignInService
import standins.https.HttpsFront

@RunWith(RobolectricTestRunner::class)
class SessionsDialogTest {

    @Test
    fun listsTheSessionsAndEndsAnotherDevicesAfterItsConfirm() {
        val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)
        // Adds a second session before sign-in, so the dialog must list two rows.
        service.addSession("tablet-7", "Galaxy", "Tab S9")
        service.setSignInDevice("this-phone", "Pixel", "8")
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        // ANDROID_ID is set to the same id given to setSignInDevice; the test expects that row to
        // be the current device, whose logout button is gone.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "this-phone")
        val recorder = Recorder(service)
        HttpsFront(mapOf("gis.example" to recorder)).use {
            val (activity, nav) = signIn(service)
            activity.click(R.id.btn_user_sessions)
            awaitUntil("the sessions dialog") { nav.currentDestination?.id == R.id.sessionsDialog }
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_dialog_sessions)
            // Rebuilds a map from each row's title to its description and logout button from the
            // RecyclerView's current children, so each call reflects the latest layout; two rows
            // with the same title would fold into one entry.
            fun rows() = (0 until list.childCount).associate {
                val row = list.getChildAt(it)
                row.findViewById<TextView>(R.id.tv_item_session_title).text.toString() to
                    (row.findViewById<TextView>(R.id.tv_item_session_desc).text.toString() to
                        row.findViewById<View>(R.id.btn_item_session_logout))
            }
            // The list fills after the devices request, so the test waits until both children are
            // laid out.
            awaitUntil("two sessions") { rows().size == 2 }
            // The description joins the two device strings with a space, as in "Pixel 8".
            assertEquals("Pixel 8", rows()["this-phone"]!!.first)
            assertEquals(View.GONE, rows()["this-phone"]!!.second.visibility)
            assertEquals("Galaxy Tab S9", rows()["tablet-7"]!!.first)

            // Taps the other device's logout; the positive button of the confirm dialog must be
            // clicked before any request goes out.
            rows()["tablet-7"]!!.second.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            awaitUntil("the list reloaded") { rows().keys == setOf("this-phone") }
            // dropWhile drops the sign-in requests before the first devices call, so the list
            // holds only what the dialog sent; any extra or missing call fails the check.
            assertEquals(
                listOf("/api/auth/devices", "/api/auth/force_logout", "/api/auth/devices"),
                recorder.paths().dropWhile { it != "/api/auth/devices" }
            )
        }
    }
}
