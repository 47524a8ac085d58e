/*
 * Tests the main screen's work with RadioFixture's radio: connecting, showing and saving its
 * settings, the firmware-version checks, the stream test counter, the RSSI shown in debug mode,
 * and unplugging. Tests set the radio's saved settings or firmware before startApp, so the app
 * finds them when it connects. The helpers act as a user would: type focuses a field before
 * setting its text, and pick calls the drop-down's item-click listener with a view its adapter
 * builds. Assertions read both the screen and the radio's saved-settings map.
 */
package com.dorreza.pidali.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dorreza.pidali.AppStart
import com.dorreza.pidali.R
import com.dorreza.pidali.RadioFixture
import com.dorreza.pidali.awaitUntil
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The main screen's jobs with the radio (issue 6), each from the screen through MainService to the stand-in radio. */
@RunWith(RobolectricTestRunner::class)
class MainScreenRadioTest {
    @get:Rule val fixture = RadioFixture()

    /**
     * T is inferred at each call site, so asking for the wrong view type fails with a
     * ClassCastException where the result is used.
     */
    private fun <T : View> view(id: Int): T = fixture.activity.findViewById(id)

    /**
     * Robolectric records the resource a drawable was created from, so icons compare as R.drawable
     * ids.
     */
    private fun iconRes(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId

    private fun awaitText(text: String) = awaitUntil("\"$text\" on the screen") { text in fixture.texts() }

    /** Types into a field as the user does: it has focus. */
    private fun type(id: Int, text: String) = view<TextView>(id).run { requestFocus(); this.text = text }

    /** Picks an item of a drop-down field as a tap on it in the list does. */
    private fun pick(id: Int, item: String) {
        val field = view<AutoCompleteTextView>(id)
        val adapter = field.adapter
        // Throws NoSuchElementException when the adapter has no item with that text.
        val position = (0 until adapter.count).first { adapter.getItem(it).toString() == item }
        val itemView = adapter.getView(position, null, field.parent as ViewGroup)
        // The AdapterView argument is null, so this works only while the listener ignores its
        // first argument.
        field.onItemClickListener.onItemClick(null, itemView, position, adapter.getItemId(position))
        // Runs the work the listener posted to the main thread before the caller checks the
        // screen.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun connectShowsTheRadioAndItsSettings() {
        // Saved as 436100, the value must show as "436.1". The receive frequency left at its
        // default shows "434.0".
        fixture.radio.savedSettings()["freqTx"] = "436100"
        fixture.startApp().connect()
        assertEquals(R.drawable.ic_device_connected, iconRes(R.id.iv_settings_device_connection_status))
        assertEquals("Device: USB, ${RadioFixture.SERIAL}, v1.0.2", fixture.text(R.id.tv_settings_connection_info))
        assertFalse(view<View>(R.id.btn_settings_connection).isShown)
        assertEquals("RECEIVER", fixture.text(R.id.atv_settings_main_mode))
        assertEquals("LOW", fixture.text(R.id.atv_settings_main_power))
        assertEquals("PiDali", fixture.text(R.id.atv_settings_main_protocol))
        assertEquals("434.0", fixture.text(R.id.et_settings_main_rx_freq))
        assertEquals("436.1", fixture.text(R.id.et_settings_main_tx_freq))
        assertTrue(view<View>(R.id.ll_pigo).isShown)
        assertFalse(view<CheckBox>(R.id.cb_pigo).isChecked)
        assertFalse(view<CheckBox>(R.id.cb_main_pigo).isChecked)
    }

    @Test
    fun connectWithNoRadioSaysSo() {
        // With no radio plugged in, pressing connect must show the "not found" text and keep the
        // connect button.
        fixture.startApp(plugIn = false)
        fixture.click(R.id.btn_settings_connection)
        awaitText("USB-устройство не найдено")
        assertTrue(view<View>(R.id.btn_settings_connection).isShown)
    }

    @Test
    fun firmwareBelow060EndsInErrorAndItsSnackbarOpensTheFirmwares() {
        // 0.5.9 is below 0.6.0, so the connection ends disconnected, with a snackbar whose action
        // opens the firmwares screen.
        fixture.radio.setFirmware("0.5.9")
        fixture.startApp()
        fixture.click(R.id.btn_settings_connection)
        awaitText("The device firmware needs an update")
        assertEquals(R.drawable.ic_device_disconnected, iconRes(R.id.iv_settings_device_connection_status))
        assertTrue(view<View>(R.id.btn_settings_connection).isShown)
        fixture.activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        ShadowLooper.idleMainLooper()
        val host = fixture.activity.supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment
        assertEquals(R.id.firmwaresFragment, host.navController.currentDestination!!.id)
    }

    @Test
    fun firmware060LeavesOutRepeaterAndProtocolAndAsksOnceForAnUpdate() {
        // At exactly 0.6.0 the radio connects, but the mode list drops its other modes, the
        // protocol field is hidden and an update dialog is shown.
        fixture.radio.setFirmware("0.6.0")
        fixture.startApp().connect()
        assertEquals(R.drawable.ic_device_connected, iconRes(R.id.iv_settings_device_connection_status))
        val modes = view<AutoCompleteTextView>(R.id.atv_settings_main_mode).adapter
        assertEquals(listOf("RECEIVER", "TRANSMITTER"), (0 until modes.count).map { modes.getItem(it).toString() })
        assertFalse(view<View>(R.id.til_settings_main_protocol).isShown)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppStart.visibleTexts(dialog.window!!.decorView).contains("Firmware update"))
        // The edit brings a new status while connected, and the update dialog must not be shown a
        // second time.
        type(R.id.et_settings_main_rx_freq, "433.0") // another status while connected
        awaitUntil("the save button") { view<View>(R.id.btn_main_save).isShown }
        assertEquals(1, ShadowDialog.getShownDialogs().count { "Firmware update" in AppStart.visibleTexts(it.window!!.decorView) })
    }

    @Test
    fun changedSettingsAreSavedToTheRadioAndReadBack() {
        fixture.startApp().connect()
        assertFalse(view<View>(R.id.btn_main_save).isShown)
        pick(R.id.atv_settings_main_mode, "TRANSMITTER")
        // Power is enabled only once TRANSMITTER is picked.
        assertTrue(view<View>(R.id.atv_settings_main_power).isEnabled)
        pick(R.id.atv_settings_main_power, "HIGH")
        pick(R.id.atv_settings_main_protocol, "Meridian")
        type(R.id.et_settings_main_rx_freq, "433.5")
        type(R.id.et_settings_main_tx_freq, "436.1")
        fixture.click(R.id.ll_pigo)
        fixture.click(R.id.ll_main_debug)
        ShadowLooper.idleMainLooper()
        assertTrue(view<View>(R.id.btn_main_save).isShown)

        fixture.click(R.id.btn_main_save)
        awaitText("Saved")
        val saved = fixture.radio.savedSettings()
        assertEquals("tx", saved["mode"])
        assertEquals("10", saved["outputpower"])
        assertEquals("meridian", saved["algo"])
        // Saving also writes these two values, though no field for them was edited here.
        assertEquals(listOf("14", "5"), listOf(saved["preambleLength"], saved["cr"]))
        // Worked example: 433.5 typed into the field is saved as "433500.000000".
        assertEquals(listOf("433500.000000", "436100.000000"), listOf(saved["freqRx"], saved["freqTx"]))
        assertEquals(listOf("0", "1"), listOf(saved["pd"], saved["debug"]))
        // Once the save is read back, the save button hides and every field shows the radio's
        // values.
        awaitUntil("the save button gone") { !view<View>(R.id.btn_main_save).isShown }
        assertEquals("TRANSMITTER", fixture.text(R.id.atv_settings_main_mode))
        assertEquals("HIGH", fixture.text(R.id.atv_settings_main_power))
        assertEquals("Meridian", fixture.text(R.id.atv_settings_main_protocol))
        assertEquals("433.5", fixture.text(R.id.et_settings_main_rx_freq))
        assertEquals("436.1", fixture.text(R.id.et_settings_main_tx_freq))
        assertTrue(view<CheckBox>(R.id.cb_pigo).isChecked)
        assertTrue(view<CheckBox>(R.id.cb_main_pigo).isChecked)
    }

    @Test
    fun aFrequencyEditReachesTheServiceOnceHoweverOftenTheSettingsCame() {
        fixture.startApp().connect()
        // Switching the mode back and forth makes the settings arrive more than once before the
        // edits.
        pick(R.id.atv_settings_main_mode, "TRANSMITTER")
        pick(R.id.atv_settings_main_mode, "RECEIVER")
        val messages = CopyOnWriteArrayList<String>()
        // The Unconfined dispatcher runs the collector at once on the emitting thread, so messages
        // are in the list when type returns.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { AppStart.service.snackbarFlow.collect { messages += it } }
        try {
            type(R.id.et_settings_main_rx_freq, "4")
            type(R.id.et_settings_main_tx_freq, "4")
            // "4" is out of range in both fields, which gives exactly one message per edit however
            // many times the settings came. The finally block stops the collector so it cannot
            // outlive the test.
            assertEquals(listOf("The frequency is out of range", "The frequency is out of range"), messages)
        } finally {
            collecting.cancel()
        }
    }

    @Test
    fun streamTestCountsTheRtcmFramesPerMessageType() {
        fixture.radio.savedSettings()["mode"] = "rt"
        fixture.startApp().connect()
        awaitUntil("both message types counted") {
            // Both counters must show, for example "1005[3], 1077[12]".
            Regex("""1005\[\d+], 1077\[\d+]""").matches(fixture.text(R.id.tv_settings_flow_test))
        }
        assertTrue(view<View>(R.id.tv_settings_flow_test).isShown)
    }

    @Test
    fun debugShowsTheRadiosRssi() {
        fixture.radio.savedSettings()["debug"] = "1"
        fixture.startApp().connect()
        // Matches a reading such as "RSSI: -87.5 dBm".
        awaitUntil("the RSSI") { Regex("""RSSI: -\d+\.\d dBm""").matches(fixture.text(R.id.tv_main_debug_rssi)) }
        assertTrue(view<View>(R.id.tv_main_debug_rssi).isShown)
        assertTrue(view<CheckBox>(R.id.cb_main_pigo).isChecked)
    }

    @Test
    fun unplugBringsTheScreenBackToDisconnected() {
        fixture.startApp().connect()
        // Unplugging the radio must return the screen to its disconnected state without any user
        // action.
        fixture.radio.detach()
        awaitUntil("the connect button") { view<View>(R.id.btn_settings_connection).isShown }
        assertEquals(R.drawable.ic_device_disconnected, iconRes(R.id.iv_settings_device_connection_status))
        assertEquals("Device:", fixture.text(R.id.tv_settings_connection_info))
        assertEquals("", fixture.text(R.id.et_settings_main_rx_freq))
        ShadowLooper.idleMainLooper()
        // After the looper runs, clearing the frequency fields must not show any "Enter a valid…"
        // error. The list of texts is the failure message.
        assertTrue(fixture.texts().toString(), fixture.texts().none { it.startsWith("Enter a valid") })
    }
}
