/*
 * Checks the settings screen's rows while signed out and then signed in. An HttpsFront answers for
 * the sign-in service, and startAtSettings opens an activity on the settings destination. Each row
 * is clicked in turn; the test waits for the row's destination, then pops back and waits for
 * settings again. After signIn, a fresh start must show the signed-in name, and the account row
 * must then lead to the user screen instead of the sign-in screen.
 */
package com.dorreza.pidali.ui.settings

import com.dorreza.pidali.AppStart.Companion.visibleTexts
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.ui.auth.PASSWORD
import com.dorreza.pidali.ui.auth.TELEGRAM_ID
import com.dorreza.pidali.ui.auth.USER_NAME
import com.dorreza.pidali.ui.auth.click
import com.dorreza.pidali.ui.auth.signIn
import com.dorreza.pidali.ui.auth.startAtSettings
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.account.SignInService
import standins.https.HttpsFront

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @Test
    fun rowsLeadToTheirScreensAndTheAccountRowFollowsTheSignIn() {
        val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)
        // use closes the front when the block ends, after both the signed-out and the signed-in
        // checks.
        HttpsFront(mapOf("gis.example" to service)).use {
            val (activity, nav) = startAtSettings()
            assertTrue(activity.getString(R.string.settings_user_need_login) in visibleTexts(activity.window.decorView))
            for ((row, screen) in listOf(
                R.id.ll_settings_user to R.id.authFragment,
                R.id.ll_settings_casters to R.id.castersFragment,
                R.id.ll_settings_about to R.id.appAboutFragment,
                R.id.ll_settings_firmware to R.id.firmwaresFragment
            )) {
                activity.click(row)
                // The waits are needed because navigation completes after the click returns.
                awaitUntil("screen $screen") { nav.currentDestination?.id == screen }
                nav.popBackStack()
                awaitUntil("settings again") { nav.currentDestination?.id == R.id.settingsFragment }
            }

            signIn(service)
            // A second startAtSettings gives a new activity and navigation controller; the first
            // pair is not reused.
            val (signedIn, navAgain) = startAtSettings()
            assertTrue("Signed in as $USER_NAME" in visibleTexts(signedIn.window.decorView))
            signedIn.click(R.id.ll_settings_user)
            awaitUntil("the user screen") { navAgain.currentDestination?.id == R.id.userFragment }
        }
    }
}
