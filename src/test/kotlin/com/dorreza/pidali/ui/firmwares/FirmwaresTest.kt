/*
 * Drives the firmwares screen end to end: each test writes a firmware list and files with
 * FirmwareServer, routes HTTPS to it through HttpsFront for the length of the `use` block, starts
 * the launcher activity and opens the screen from Settings. The checks cover both the screen
 * (rows, action icons, placeholder, dialogs, snackbars) and what happened behind it: the bytes
 * saved in the app's download folder and the exact requests the server recorded, in order.
 * Downloads finish asynchronously, so every check on them polls with awaitUntil instead of reading
 * state once.
 */
package com.dorreza.pidali.ui.firmwares

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dorreza.pidali.AppStart
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standins.https.HttpsFront

/** Issue 12's first job, the firmwares screen from Settings, against the update server and DownloadManager stand-ins. */
@RunWith(RobolectricTestRunner::class)
class FirmwaresTest {
    @get:Rule val served = TemporaryFolder()

    /**
     * Lazy because TemporaryFolder.getRoot throws until the rule has created the folder, which
     * happens after the test instance is built.
     */
    private val server by lazy { FirmwareServer(served.root) }
    /**
     * The two firmwares differ in version and size (5000 against 7000 bytes), so a file saved
     * under the wrong name fails the byte comparisons.
     */
    private val a = Firmware("pidali-1.1.0.bin", "Radio 1.1.0", firmwareImage("1.1.0"))
    private val b = Firmware("pidali-1.2.0-beta.bin", "Radio 1.2.0 beta", firmwareImage("1.2.0", 7000))

    private fun front() = HttpsFront(mapOf("updates.example" to server))

    private fun start(): FragmentActivity {
        // A new process: no snackbar left current by an earlier test's activity holds this one's back
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)
        // The cast is needed because the helpers reach the nav host through
        // supportFragmentManager.
        return AppStart.startLauncherActivity() as FragmentActivity
    }

    /**
     * Polls until the newest dialog is showing and its visible texts contain [message], then
     * returns it as an AlertDialog so the caller can press its buttons.
     */
    private fun awaitAlert(message: String): AlertDialog {
        awaitUntil("the dialog \"$message\"") {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && message in AppStart.visibleTexts(it.window!!.decorView) } == true
        }
        return ShadowAlertDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun refreshListsTheFirmwaresAndDownloadsEachThenSaysWhenNothingIsNew() {
        server.serve(1, a, b)
        front().use {
            val activity = start()
            activity.openFirmwares()
            awaitUntil("the empty list's text") { activity.findViewById<View>(R.id.cl_fw_empty_placeholder).isShown }
            activity.findViewById<View>(R.id.btn_update_refresh).performClick()
            for (firmware in listOf(a, b)) {
                // The delete icon replaces the download icon only once a row's file is saved, so
                // its appearance marks the end of that download.
                awaitUntil("${firmware.name}'s delete icon") { activity.actionIcon(firmware.name) == R.drawable.ic_delete }
                assertArrayEquals(firmware.bytes, activity.downloaded(firmware.name).readBytes())
            }
            assertFalse(activity.findViewById<View>(R.id.cl_fw_empty_placeholder).isShown)
            // Five requests in this order: one GET for the list, then for a and then b a HEAD
            // followed by a GET. Any extra request, such as a second fetch of a file, fails the
            // test.
            assertEquals(
                listOf("GET /app/PiDaliFW.json") + listOf(a, b).flatMap { listOf("HEAD /app/fw/${it.name}", "GET /app/fw/${it.name}") },
                server.requests
            )

            // The server still serves list id 1, so this second refresh must report that nothing
            // is new.
            activity.findViewById<View>(R.id.btn_update_refresh).performClick()
            awaitAlert(activity.getString(R.string.firmware_no_updates))
        }
    }

    @Test
    fun aNewListIdWithChangedOrAddedFirmwaresPromptsAndYesDownloadsTheNewList() {
        server.serve(1, a, b)
        front().use {
            val activity = start()
            val screen = activity.openFirmwares()
            activity.findViewById<View>(R.id.btn_update_refresh).performClick()
            activity.awaitRow(b.name)
            val changed = Firmware(b.name, "Radio 1.2.0 beta, fixed", firmwareImage("1.2.0", 7100))
            val added = Firmware("pidali-1.3.0.bin", "Radio 1.3.0", firmwareImage("1.3.0"))
            // Rewrites the list with id 2: a unchanged, b's name with a new description and 7100
            // bytes, and one new firmware.
            server.serve(2, a, changed, added)

            activity.findViewById<View>(R.id.btn_update_refresh).performClick()
            val prompt = awaitAlert(activity.getString(R.string.firmware_available_updates))
            // The ViewModel is scoped to the screen's fragment, so this is the instance that
            // computed the diff. The value is non-null once the prompt is showing.
            val diff = ViewModelProvider(screen)[FirmwaresVM::class.java].diff.value!!
            // Only the changed and the added firmware are expected, in that order. Unchanged a
            // must not appear.
            assertEquals(listOf(changed.name to changed.description, added.name to added.description), diff.map { it.name to it.description })
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            activity.awaitRow(added.name)
            for (firmware in listOf(a, changed, added)) {
                // Waiting on the length tells the new file from the old one at the same path: b's
                // old file has 7000 bytes and the changed one has 7100.
                awaitUntil("${firmware.name} downloaded") { activity.downloaded(firmware.name).length() == firmware.bytes.size.toLong() }
                assertArrayEquals(firmware.bytes, activity.downloaded(firmware.name).readBytes())
            }
            awaitUntil("the spinner gone") { !activity.findViewById<View>(R.id.cpi_update).isShown }
        }
    }

    @Test
    fun aFailedDownloadShowsItsSnackbarAndTheRowsIconFetchesItAgainThenDeletesIt() {
        server.serve(1, a)
        // The list and HEAD still succeed, and only the file's GET returns 503, so the download
        // itself is what fails.
        server.failingGets += "/app/fw/${a.name}"
        front().use {
            val activity = start()
            activity.openFirmwares()
            activity.findViewById<View>(R.id.btn_update_refresh).performClick()
            val error = activity.getString(R.string.firmware_download_error)
            awaitUntil("the download error") { error in AppStart.visibleTexts(activity.window.decorView) }
            val download = activity.awaitRow(a.name).findViewById<View>(R.id.iv_firmware_action)
            assertTrue(download.isShown)
            // A failed download leaves no file at the path the app reads.
            assertFalse(activity.downloaded(a.name).exists())

            // With the failure cleared, the row's icon, still the download icon, retries the same
            // file.
            server.failingGets.clear()
            download.performClick()
            awaitUntil("the delete icon") { activity.actionIcon(a.name) == R.drawable.ic_delete }
            assertArrayEquals(a.bytes, activity.downloaded(a.name).readBytes())

            // On a saved file the same icon deletes the file and turns back into the download
            // icon.
            activity.awaitRow(a.name).findViewById<View>(R.id.iv_firmware_action).performClick()
            awaitUntil("the download icon again") { activity.actionIcon(a.name) == R.drawable.ic_download }
            assertFalse(activity.downloaded(a.name).exists())
        }
    }

    /** The drawable of the shown action icon in [name]'s row, 0 while it is hidden. */
    private fun FragmentActivity.actionIcon(name: String): Int =
        awaitRow(name).findViewById<ImageView>(R.id.iv_firmware_action).takeIf { it.isShown }
            ?.let { shadowOf(it.drawable).createdFromResId } ?: 0
}
