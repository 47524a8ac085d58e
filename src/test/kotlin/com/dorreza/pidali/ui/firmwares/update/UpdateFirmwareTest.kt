/*
 * Tests flashing a downloaded firmware from the update screen to RadioFixture's radio through a
 * StandInBootloader tied to that radio, and the two ways the job fails. The two success tests take
 * the user's full route: refresh the firmwares screen, select a row, press the update button. They
 * then check the bootloader's flash, the version and bank the radio reports, and the progress
 * figures shown. The error tests skip the server: openUpdateScreen writes the file where the app
 * looks for it and navigates straight to the update screen. The bootloader is kept in a field so
 * the @After hook detaches it even when a test fails.
 */
package com.dorreza.pidali.ui.firmwares.update

import android.hardware.usb.UsbManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.dorreza.pidali.AppStart
import com.dorreza.pidali.R
import com.dorreza.pidali.RadioFixture
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.ui.firmwares.Firmware
import com.dorreza.pidali.ui.firmwares.FirmwareServer
import com.dorreza.pidali.ui.firmwares.awaitRow
import com.dorreza.pidali.ui.firmwares.downloaded
import com.dorreza.pidali.ui.firmwares.firmwareImage
import com.dorreza.pidali.ui.firmwares.nav
import com.dorreza.pidali.ui.firmwares.openFirmwares
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standins.dfu.StandInBootloader
import standins.https.HttpsFront

/**
 * Issue 12's second job: a downloaded firmware flashed from the update screen to the stand-in radio, which restarts
 * into its stand-in STM32 bootloader (DfuSe) and comes back with the flashed version; the same route for a radio below
 * firmware 0.6.0, from the main screen's needs-update snackbar (issue 15); and the job's two errors.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateFirmwareTest {
    @get:Rule val fixture = RadioFixture()
    @get:Rule val served = TemporaryFolder()

    private var bootloader: StandInBootloader? = null

    @After
    fun unplugBootloader() {
        bootloader?.detach()
    }

    /**
     * A getter, so each use reads the fixture's current activity rather than one captured before
     * startApp.
     */
    private val activity get() = fixture.activity

    private fun shows(text: String) = text in fixture.texts()

    /**
     * The safe call covers the time before the update screen has been inflated. The button counts
     * only once it is both shown and enabled.
     */
    private fun awaitUpdateButton(): View {
        awaitUntil("the update button enabled") {
            activity.findViewById<View>(R.id.btn_update_firmware)?.let { it.isShown && it.isEnabled } == true
        }
        return activity.findViewById(R.id.btn_update_firmware)
    }

    /** The texts of the snackbars shown from now on, however briefly (the error's is replaced at once by "Error"). */
    private fun snackbars(): List<String> {
        val texts = CopyOnWriteArrayList<String>()
        activity.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // Added children without the snackbar text view are skipped by the safe call.
                child.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.let { texts += it.text.toString() }
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        return texts
    }

    /** The update screen opened with a firmware already downloaded, as the firmwares screen opens it. */
    private fun openUpdateScreen(): View {
        val name = "pidali-1.1.0.bin"
        // The parent folders may not exist yet, so they are created before writing. The 5000-byte
        // image is then found at the path downloaded() gives.
        activity.downloaded(name).apply { parentFile!!.mkdirs() }.writeBytes(firmwareImage("1.1.0"))
        // Passes an UpdateFwItem under "args", with id 1, the file name, its link and an empty
        // description.
        activity.nav().navigate(R.id.updateFragment, bundleOf("args" to UpdateFwItem(1, name, "https://updates.example/app/fw/$name", "")))
        return awaitUpdateButton()
    }

    @Test
    fun downloadedFirmwareIsFlashedOverDfuAndTheRadioComesBackWithIt() {
        // Created before the app starts so it is ready when the radio restarts for the update.
        val bootloader = StandInBootloader(fixture.radio).also { bootloader = it }
        val image = firmwareImage("1.1.0", 9000)
        val server = FirmwareServer(served.root).apply { serve(1, Firmware("pidali-1.1.0.bin", "Radio 1.1.0", image)) }
        HttpsFront(mapOf("updates.example" to server)).use {
            fixture.startApp().connect()
            activity.openFirmwares()
            activity.findViewById<View>(R.id.btn_update_refresh).performClick()
            activity.awaitRow("pidali-1.1.0.bin").findViewById<View>(R.id.iv_firmware_select).performClick()
            awaitUntil("the update screen") { activity.nav().currentDestination?.id == R.id.updateFragment }
            // The update screen shows the selected firmware's name and the description from the
            // served list.
            assertEquals("pidali-1.1.0.bin", fixture.text(R.id.tv_main_connection_target_fw))
            assertEquals("Radio 1.1.0", fixture.text(R.id.tv_main_target_fw_description))

            awaitUpdateButton().performClick()
            val progress = mutableListOf<String>()
            val success = activity.getString(R.string.firmware_update_success)
            // Each pass records the progress text only when it differs from the last one recorded.
            // The 40-second limit covers the radio's restart and the whole flash.
            awaitUntil("the update's end", 40_000) {
                val shown = activity.findViewById<TextView>(R.id.tv_firmware_progress)
                if (shown.isShown && shown.text.toString() != progress.lastOrNull()) progress += shown.text.toString()
                shows(success)
            }
            // The first 9000 bytes of the bootloader's flash must equal the served image exactly.
            assertArrayEquals(image, bootloader.read(StandInBootloader.FLASH, image.size))
            assertEquals(1, bootloader.read(0x0800C000, 1)[0].toInt())
            assertEquals("v1.1.0", fixture.text(R.id.tv_main_connection_fw))
            assertEquals("1", fixture.text(R.id.tv_main_connection_bank))
            val figures = progress.map { it.removeSuffix("%").toInt() }
            // Each recorded text must parse as a whole number after its "%" is dropped. The
            // figures must never go down, must start at 0 and must end at 100: [0, 40, 100] passes
            // and [0, 100, 40] fails. The list is the failure message.
            assertTrue(progress.toString(), figures == figures.sorted() && figures.first() == 0 && figures.last() == 100)

            // The success snackbar's action leads back to the main screen, where the radio
            // reconnects and reports the flashed version.
            activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            awaitUntil("the main screen") { activity.nav().currentDestination?.id == R.id.mainFragment }
            awaitUntil("the radio connected with the new firmware") {
                fixture.text(R.id.tv_settings_connection_info) == "Device: USB, ${RadioFixture.SERIAL}, v1.1.0"
            }
        }
    }

    @Test
    fun aRadioBelowFirmware060IsFlashedFromTheMainScreensNeedsUpdateSnackbar() {
        // 0.5.1 is below 0.6.0, so the connection ends in the needs-update snackbar instead of
        // connecting. That is why the test presses the connection button and does not call
        // connect().
        fixture.radio.setFirmware("0.5.1")
        val bootloader = StandInBootloader(fixture.radio).also { bootloader = it }
        val image = firmwareImage("1.1.0", 9000)
        val server = FirmwareServer(served.root).apply { serve(1, Firmware("pidali-1.1.0.bin", "Radio 1.1.0", image)) }
        HttpsFront(mapOf("updates.example" to server)).use {
            fixture.startApp().click(R.id.btn_settings_connection)
            awaitUntil("the needs-update snackbar") { shows(activity.getString(R.string.msg_device_needs_update)) }
            activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            awaitUntil("the firmwares screen") { activity.nav().currentDestination?.id == R.id.firmwaresFragment }
            activity.findViewById<View>(R.id.btn_update_refresh).performClick()
            activity.awaitRow("pidali-1.1.0.bin").findViewById<View>(R.id.iv_firmware_select).performClick()
            awaitUntil("the update screen") { activity.nav().currentDestination?.id == R.id.updateFragment }

            awaitUpdateButton().performClick()
            awaitUntil("the update's end", 40_000) { shows(activity.getString(R.string.firmware_update_success)) }
            assertArrayEquals(image, bootloader.read(StandInBootloader.FLASH, image.size))
        }
    }

    @Test
    fun aRadioThatDoesNotComeBackAsABootloaderEndsInNoDfuDevice() {
        // No bootloader is created, so nothing comes back as a bootloader after the radio is told
        // to restart.
        fixture.startApp().connect()
        val button = openUpdateScreen()
        val snackbars = snackbars()
        button.performClick()
        // Exactly two snackbars are expected, the specific error and then the generic one. The
        // radio stays attached, and the update button is shown again for a retry.
        awaitUntil("the error") { snackbars.size == 2 }
        assertTrue(button.isShown)
        assertEquals(listOf(activity.getString(R.string.error_no_dfu_devices), activity.getString(R.string.error)), snackbars)
        assertTrue(fixture.radio.isAttached)
        awaitUntil("the error's snackbar gone", 15_000) { !shows(activity.getString(R.string.error)) }
    }

    @Test
    fun aRefusedBootloaderPermissionEndsInItsError() {
        val bootloader = StandInBootloader(fixture.radio).also { bootloader = it }
        fixture.startApp().connect()
        val button = openUpdateScreen()
        val snackbars = snackbars()
        button.performClick()
        val usb = activity.getSystemService(UsbManager::class.java)
        // Permission can be revoked only once the bootloader's UsbDevice is in the UsbManager's
        // device list.
        awaitUntil("the bootloader plugged in") { bootloader.usbDevice?.let { it in usb.deviceList.values } == true }
        shadowOf(usb).revokePermission(bootloader.usbDevice, activity.packageName) // the user says no
        awaitUntil("the error", 40_000) { snackbars.size == 2 }
        assertTrue(button.isShown)
        assertEquals(listOf(activity.getString(R.string.error_usb_not_permitted), activity.getString(R.string.error)), snackbars)
        // The first 1024 bytes of flash still read 0xFF.
        assertTrue(bootloader.read(StandInBootloader.FLASH, 1024).all { it == 0xFF.toByte() }) // nothing written
    }
}
