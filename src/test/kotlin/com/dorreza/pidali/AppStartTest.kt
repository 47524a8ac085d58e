/*
 * Starts the app through AppStart.startLauncherActivity and checks, under Robolectric, that it
 * opens on the main screen and that a screen gets its view model from Hilt. Because both tests go
 * through that method, each starts with a fresh MainService binding and a cleared FileProvider
 * cache and SnackbarManager.
 */
package com.dorreza.pidali

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dorreza.pidali.app.MainApp
import com.dorreza.pidali.ui.settings.SettingsFragment
import com.dorreza.pidali.ui.settings.SettingsVM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsToTheMainScreenWithItsVersionAndConnectButton() {
        val activity = AppStart.startLauncherActivity()
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is MainApp)
        assertTrue(activity is MainActivity)
        // The nav host in fcv_main holds the current screen, and its controller's current
        // destination tells which screen is shown.
        val host = (activity as MainActivity).supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment
        assertEquals(R.id.mainFragment, host.navController.currentDestination!!.id)
        val texts = AppStart.visibleTexts(activity.window.decorView)
        // The list of texts is the failure message, so a miss shows what was on the screen.
        assertTrue(texts.toString(), activity.getString(R.string.app_version_format, BuildConfig.VERSION_NAME) in texts)
        assertTrue(texts.toString(), activity.getString(R.string.btn_connect) in texts)
    }

    @Test
    fun aScreenGetsItsViewModelThroughHilt() {
        val activity = AppStart.startLauncherActivity() as MainActivity
        val host = activity.supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment
        host.navController.navigate(R.id.settingsFragment)
        // navigate only queues the fragment transaction; idling the main looper lets
        // SettingsFragment attach, and attaching injects it.
        ShadowLooper.idleMainLooper()
        val screen = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
        // Hilt's factory knows SettingsVM only through the view-model maps that its module fills.
        assertNotNull(ViewModelProvider(screen)[SettingsVM::class.java])
    }
}
