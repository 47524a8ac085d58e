/*
 * Drives MainService through its binder and checks the settings rules: frequency input checks and
 * their snackbars, the counts observeHeaders emits per collection, defaults for missing saved
 * settings, what firmware 0.9.0 supports, the changed flag and the radio parameters a protocol
 * brings. All tests but the first connect through RadioFixture, so the radio's saved settings and
 * firmware must be set before connectService reads them.
 */
package com.dorreza.pidali.service

import com.dorreza.pidali.RadioFixture
import com.dorreza.pidali.RadioFixture.Companion.binder
import com.dorreza.pidali.service.device.InputPower
import com.dorreza.pidali.service.device.Protocol
import com.dorreza.pidali.service.device.ReceiverMode
import com.dorreza.pidali.service.device.SettingsPd
import com.dorreza.pidali.awaitUntil
import com.dorreza.piratserver.service.ConnectionState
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules that the radio jobs rest on, in MainService, with the stand-in radio. */
@RunWith(RobolectricTestRunner::class)
class RadioRulesTest {
    @get:Rule val fixture = RadioFixture()

    @Test
    fun frequencyMustBeANumberWithOneDecimalFrom430To440() {
        val service = Robolectric.buildService(MainService::class.java).create().get()
        val snackbars = mutableListOf<String>()
        // Unconfined starts the collector at once on this thread, so it is subscribed before the
        // first binder call below.
        CoroutineScope(Dispatchers.Unconfined).launch { service.snackbarFlow.collect { snackbars += it } }
        val binder = service.binder
        // Each rejected input adds one snackbar: a comma or an empty field is not a number, two
        // decimals are too many, and values below 430 or above 440 are out of range.
        binder.setRxFreq("433,5")
        binder.setTxFreq("")
        binder.setRxFreq("433.55")
        binder.setTxFreq("429.9")
        binder.setRxFreq("440.1")
        assertEquals(
            listOf(
                "Enter a valid RX frequency", "Enter a valid TX frequency", "Too many decimal places in the frequency",
                "The frequency is out of range", "The frequency is out of range",
            ),
            snackbars,
        )
        // None of the rejected inputs reached the pending settings.
        assertEquals(null, service.tempDeviceSettings.settingsRxFrequency)
        binder.setRxFreq("430.0")
        binder.setTxFreq("440")
        // Accepted values are kept times 1000, so 430.0 becomes 430000.0; both bounds are
        // inclusive and a whole number needs no decimal.
        assertEquals(430000.0, service.tempDeviceSettings.settingsRxFrequency!!.freq!!, 0.0)
        assertEquals(440000.0, service.tempDeviceSettings.settingsTxFrequency!!.freq!!, 0.0)
        assertEquals(5, snackbars.size)
    }

    @Test
    fun eachStreamTestCountIsASnapshotOfItsOwnCollection() {
        fixture.radio.savedSettings()["mode"] = "rt"
        val headers = fixture.connectService().binder.observeHeaders()
        // Unconfined resumes the collector on the emitting thread, so counts is written there
        // while awaitUntil reads it here.
        val counts = CopyOnWriteArrayList<Map<Int, Int>>()
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { headers.collect { counts += it } }
        try {
            // An empty map is the reset that a replayed null stands for.
            awaitUntil("three counts") { counts.count { it.isNotEmpty() } >= 3 }
            // Each non-empty map holds the whole count of this collection so far, so the sums of
            // the first three rise one by one.
            assertEquals(listOf(1, 2, 3), counts.filter { it.isNotEmpty() }.take(3).map { it.values.sum() })
        } finally {
            // Cancelled in finally so the collector stops even when the wait times out.
            collecting.cancel()
        }
    }

    @Test
    fun missingSettingsTakeTheirDefaultsAndPd0MeansOn() {
        fixture.radio.savedSettings().apply {
            clear()
            // After clear only these keys exist; every other setting takes its default, as the
            // checks below show.
            putAll(mapOf("freqRx" to "433250", "sf" to "9", "mode" to "rt", "crc" to "1", "pd" to "0"))
        }
        val settings = fixture.connectService().deviceSettings
        assertEquals(433250.0, settings.settingsRxFrequency!!.freq!!, 0.0)
        assertEquals(435000.0, settings.settingsTxFrequency!!.freq!!, 0.0)
        assertEquals(ReceiverMode.REPEATER, settings.settingsMode!!.mode)
        assertEquals(2, settings.settingsOutputPower!!.power)
        assertEquals(9, settings.settingsSpreadFactor!!.spreadFactor)
        assertEquals(Protocol.PIDALI, settings.settingsAlgo!!.protocol)
        assertEquals(250.0f, settings.settingsBandwidth!!.bandwidth)
        // Without their own keys, preamble length, coding rate and delay come out as 6, 8 and 6
        // for PIDALI.
        assertEquals(listOf(6, 8, 6), listOf(settings.settingsPreambleLength!!.value, settings.settingsCodingRate!!.cr, settings.settingsDelay!!.value))
        assertTrue(settings.settingsCrc!!.value)
        assertEquals(SettingsPd(pdUsed = true, pd = true), settings.settingsPd)
        assertFalse(settings.settingsDebug!!.debug)
    }

    @Test
    fun firmware090KeepsRepeaterButNotTheProtocol() {
        fixture.radio.setFirmware("0.9.0")
        val service = fixture.connectService()
        assertEquals(ConnectionState.CONNECTED, service.status.connectionState)
        assertEquals(ReceiverMode.entries, service.deviceSettings.settingsModeEntries)
        assertFalse(service.deviceSettings.supportsProtocol)
        assertTrue(service.status.needsProtocolFirmwareUpdate)
    }

    @Test
    fun settingsCountAsChangedOnlyWhileAValueDiffersFromTheRadio() {
        val service = fixture.connectService()
        val binder = service.binder
        // The flag compares the pending values with those read from the radio, not with the last
        // edit: 434.0, LOW, pd off, PIDALI, RECEIVER and debug off match the radio, so returning
        // each value to it clears the flag.
        fun changed() = service.status.isSettingsChanged
        binder.setRxFreq("434.0")
        assertFalse(changed())
        binder.setRxFreq("434.1")
        assertTrue(changed())
        binder.setRxFreq("434.0")
        assertFalse(changed())
        binder.setPower(InputPower.MEDIUM)
        assertTrue(changed())
        binder.setPower(InputPower.LOW)
        binder.setPd(true)
        assertTrue(changed())
        binder.setPd(false)
        binder.setProtocol(Protocol.PIDALI)
        assertFalse(changed())
        binder.setProtocol(Protocol.MERIDIAN)
        assertTrue(changed())
        binder.setProtocol(Protocol.PIDALI)
        binder.setMode(ReceiverMode.TRANSMITTER)
        assertTrue(changed())
        binder.setMode(ReceiverMode.RECEIVER)
        binder.setDebug(true)
        assertTrue(changed())
        binder.setDebug(false)
        assertFalse(changed())
    }

    @Test
    fun aProtocolBringsItsRadioParametersWhenReadAndWhenSaved() {
        // With these keys gone and algo set to meridian, the read values come from MERIDIAN:
        // spreading factor 7, preamble 14, coding rate 5, delay 6, bandwidth 250 and CRC off.
        fixture.radio.savedSettings().keys.removeAll(listOf("sf", "bandwidth", "cr", "preambleLength", "delay", "crc"))
        fixture.radio.savedSettings()["algo"] = "meridian"
        val service = fixture.connectService()
        val read = service.deviceSettings
        assertEquals(Protocol.MERIDIAN, read.settingsAlgo!!.protocol)
        assertEquals(listOf(7, 14, 5, 6), listOf(read.settingsSpreadFactor!!.spreadFactor, read.settingsPreambleLength!!.value, read.settingsCodingRate!!.cr, read.settingsDelay!!.value))
        assertEquals(250.0f, read.settingsBandwidth!!.bandwidth)
        assertFalse(read.settingsCrc!!.value)

        service.binder.setProtocol(Protocol.PIDALI)
        assertTrue(service.status.isSettingsChanged)
        // Saving writes PIDALI's parameters in place of MERIDIAN's; the flag clears only once the
        // values read back from the radio match, so the test waits for that.
        service.binder.saveSettings()
        awaitUntil("the settings saved and read back") { !service.status.isSettingsChanged }
        assertEquals(
            mapOf("algo" to "pidali", "sf" to "7", "bandwidth" to "250", "cr" to "8", "preambleLength" to "6", "delay" to "6", "crc" to "0"),
            fixture.radio.savedSettings().filterKeys { it in setOf("algo", "sf", "bandwidth", "cr", "preambleLength", "delay", "crc") },
        )
    }
}
