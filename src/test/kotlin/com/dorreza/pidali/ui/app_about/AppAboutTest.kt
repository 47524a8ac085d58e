/*
 * Opens Settings, then About, in MainActivity and checks the about text and its link, then the
 * update flow. The flow covers asking for the install permission, the update dialog for a newer
 * version, the toasts for no update and for a failed check, and the download with its progress up
 * to the installer intent. serve writes updates.json and the package into a temporary folder that
 * UpdateServer serves behind HttpsFront; front slows every answer so progress can be seen between
 * its steps.
 */
package com.dorreza.pidali.ui.app_about

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dorreza.pidali.AppStart
import com.dorreza.pidali.MainActivity
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.ui.app_update.AppUpdateDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standins.https.HttpsFront
import standins.update.UpdateServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Issue 11's jobs from Settings -> About, against the update server stand-in (a folder written here, served behind
 * the HTTPS front) and the DownloadManager stand-in. The app's version code is 21 (ServiceModule).
 */
@RunWith(RobolectricTestRunner::class)
class AppAboutTest {

    @get:Rule
    val served = TemporaryFolder()

    /**
     * 64 KiB with byte i equal to i truncated; at 8 KiB per 50 ms its download takes eight slices,
     * about 400 ms.
     */
    private val apk = ByteArray(64 * 1024) { it.toByte() }

    /**
     * The version is compared with the app's: 22 is newer, 21 the same.
     */
    private fun serve(version: Int) {
        File(served.root, "app").mkdirs()
        File(served.root, "app/updates.json").writeText(
            """{"version":$version,"name":"PiDali 2","description":"Faster sync",""" +
                """"package_url":"https://updates.example/app/PiDali.apk"}"""
        )
        File(served.root, "app/PiDali.apk").writeBytes(apk)
    }

    /** The update server on [served], its answers sent slowly (8 KiB each 50 ms), the package chunked if asked. */
    private fun front(chunked: Boolean = false) = HttpsFront(mapOf("updates.example" to object : Dispatcher() {
        // UpdateServer serves the folder as it is at each request, so a file deleted during a test
        // is missing for the next check.
        val server = UpdateServer(served.root)
        override fun dispatch(request: RecordedRequest) = server.dispatch(request).apply {
            // A chunked body carries no Content-Length, so the app cannot know the package size.
            if (chunked && request.path!!.endsWith(".apk")) setChunkedBody(getBody()!!, 8192)
        }.throttleBody(8192, 50, TimeUnit.MILLISECONDS)
    }))

    private fun openAbout(installsAllowed: Boolean = true): AppAboutFragment {
        val activity = AppStart.startLauncherActivity() as MainActivity
        // Sets what the package manager reports for canRequestPackageInstalls, which decides
        // whether a check first asks for the permission.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(installsAllowed)
        val host = activity.supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment
        host.navController.navigate(R.id.settingsFragment)
        // Runs the navigation on the main looper before the About row is clicked.
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.ll_settings_about).performClick()
        // Robolectric's clock starts at boot: taps come later than the check button's 1 s debounce, as on a phone
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The NavHost's primary navigation fragment is the current destination, which is About
        // after the click.
        return host.childFragmentManager.primaryNavigationFragment as AppAboutFragment
    }

    private fun awaitUpdateDialog(about: AppAboutFragment): AppUpdateDialog {
        val fragments = about.parentFragmentManager
        // Waits until the dialog has a view, not merely until it is added.
        awaitUntil("the update dialog") { fragments.fragments.any { it is AppUpdateDialog && it.view != null } }
        return fragments.fragments.single { it is AppUpdateDialog } as AppUpdateDialog
    }

    /** Waits for the installer while the About screen downloads; returns it and the progress texts shown. */
    private fun awaitInstaller(about: AppAboutFragment): Pair<Intent, List<String>> {
        val shown = mutableListOf<String>()
        var installer: Intent? = null
        awaitUntil("the installer") {
            val progress = about.binding.tvAboutProgress.text.toString()
            // Each progress text is recorded once, and only while the update panel is shown, since
            // the loop polls far more often than the text changes.
            if (about.binding.llAboutUpdate.isShown && progress.isNotEmpty() && progress != shown.lastOrNull()) shown += progress
            // nextStartedActivity hands each started activity out once, so the first one seen is
            // kept.
            installer = installer ?: shadowOf(about.requireActivity()).nextStartedActivity
            installer != null && progress == "100%"
        }
        return installer!! to shown
    }

    @Test
    fun aboutShowsItsTextAndItsLinkOpensWithActionView() {
        val about = openAbout()
        val link = about.getString(R.string.fragment_about_link)
        val texts = AppStart.visibleTexts(about.requireView())
        assertTrue(texts.toString(), link in texts && about.getString(R.string.about_check_updates) in texts)
        val text = about.binding.tvAbout.text as Spanned
        // The about text holds exactly one clickable span, and its click must start the view
        // intent.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(about.binding.tvAbout)
        val opened = shadowOf(about.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(link), opened.data)
    }

    @Test
    fun checkAsksForTheInstallPermissionThenANewerVersionOpensTheUpdateDialog() {
        serve(22)
        front().use {
            val about = openAbout(installsAllowed = false)
            val activity = about.requireActivity()
            about.binding.btnAboutCheckUpdates.performClick()
            // Without the permission, the check starts the unknown sources settings screen for
            // this package and waits for a result.
            val ask = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.action)
            assertEquals("package:${activity.packageName}", ask.dataString)
            shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
            // Granting the permission and returning RESULT_OK lets the check go on and find
            // version 22.
            shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null)
            val dialog = awaitUpdateDialog(about).requireView()
            assertEquals(
                about.getString(R.string.dialog_update_title_pattern, "PiDali 2"),
                dialog.findViewById<TextView>(R.id.tv_update_title).text.toString()
            )
            assertEquals("Faster sync", dialog.findViewById<TextView>(R.id.tv_update_changelog).text.toString())
        }
    }

    @Test
    fun sameVersionIsNoUpdateAndAServerFailureShowsTheError() {
        serve(21)
        front().use {
            val about = openAbout()
            about.binding.btnAboutCheckUpdates.performClick()
            val noUpdates = about.getString(R.string.fragment_settings_no_updates)
            awaitUntil("no updates") { ShadowToast.getTextOfLatestToast() == noUpdates }
            File(served.root, "app/updates.json").delete()
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS) // past the button's debounce
            about.binding.btnAboutCheckUpdates.performClick()
            val error = about.getString(R.string.fragment_settings_error)
            awaitUntil("the error") { ShadowToast.getTextOfLatestToast() == error }
            // Neither the same version nor the failed check opens the update dialog.
            assertTrue(about.parentFragmentManager.fragments.none { it is AppUpdateDialog })
        }
    }

    @Test
    fun updateDownloadsThePackageShowingProgressThenOpensTheInstallerWithIt() {
        serve(22)
        front().use {
            val about = openAbout()
            about.binding.btnAboutCheckUpdates.performClick()
            val update = awaitUpdateDialog(about).requireView().findViewById<View>(R.id.btn_update)
            // The phone's IO threads are all busy when Update is tapped, so the dialog is gone before the download
            // gets one: the download starts all the same.
            val busy = CountDownLatch(1)
            // Dispatchers.IO allows 64 threads unless the host has more cores, so 64 jobs waiting
            // on the latch hold every one until countDown.
            repeat(64) { CoroutineScope(Dispatchers.IO).launch { busy.await() } }
            update.performClick()
            // Runs the click on the main looper, closing the dialog while the download still waits
            // for a thread.
            ShadowLooper.idleMainLooper()
            busy.countDown()
            val (installer, shown) = awaitInstaller(about)
            assertEquals(Intent.ACTION_VIEW, installer.action)
            assertEquals(Uri.parse("content://com.dorreza.pidali.provider/download/update.apk"), installer.data)
            // The installer gets read access to the content uri through this flag.
            assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // The installer reads the file the uri stands for through the FileProvider
            about.requireContext().contentResolver.query(installer.data!!, null, null, null, null)!!.use {
                assertTrue(it.moveToFirst())
                // The provider reports the package's full size, 65536 bytes.
                assertEquals(apk.size.toLong(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
            }
            val downloads = about.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            assertArrayEquals(apk, File(downloads, "update.apk").readBytes())
            val figures = shown.map { it.removeSuffix("%").toInt() }
            // Figures never fall, and the slow answer makes at least one land strictly between 0
            // and 100.
            assertTrue(shown.toString(), figures == figures.sorted() && figures.any { it in 1..99 })
            // The check button is hidden after the download.
            assertEquals(View.GONE, about.binding.btnAboutCheckUpdates.visibility)
        }
    }

    @Test
    fun progressOfAPackageOfUnknownSizeShowsNoFigureUntilItIsDone() {
        serve(22)
        front(chunked = true).use {
            val about = openAbout()
            about.binding.btnAboutCheckUpdates.performClick()
            awaitUpdateDialog(about).requireView().findViewById<View>(R.id.btn_update).performClick()
            val (_, shown) = awaitInstaller(about)
            // With no known size, no partial figure appears: only 0% and 100%.
            assertEquals(listOf("0%", "100%"), shown)
        }
    }
}
