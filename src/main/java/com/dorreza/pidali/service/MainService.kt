/*
 * Runs the bound service that owns a USB-attached radio device: it connects to the device, reads
 * and writes its settings over a line-based text command protocol, and starts or stops the stream
 * tester, debug output, local server and retranslator around those settings. Clients bind, get the
 * single MainBinder, call its methods and observe its flows; long device work runs on an IO
 * coroutine scope, so calls return before the work ends. A connect attempt picks the first USB
 * device, gets permission and routes events through a channel; initConnect then checks firmware
 * and calls getSettings, which fills deviceSettings and a copy in tempDeviceSettings. The setters
 * change only tempDeviceSettings, and performSaveSettings writes it to the device, then reads it
 * back. Status, deviceSettings and tempDeviceSettings are shared mutable state; after each change
 * a copy of status is emitted on statusFlow.
 */
package com.dorreza.pidali.service

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.dorreza.pidali.R
import com.dorreza.pidali.data.repositories.CasterRepository
import com.dorreza.pidali.service.common.DebugProvider
import com.dorreza.pidali.service.common.ServiceUtils
import com.dorreza.pidali.service.common.createEventFlow
import com.dorreza.pidali.service.common.createStateFlow
import com.dorreza.pidali.service.common.validateDecimalPlaces
import com.dorreza.pidali.service.device.DeviceSettings
import com.dorreza.pidali.service.device.InputPower
import com.dorreza.pidali.service.device.PROTOCOL_MIN_FW
import com.dorreza.pidali.service.device.Protocol
import com.dorreza.pidali.service.device.ReceiverMode
import com.dorreza.pidali.service.device.SettingsAlgo
import com.dorreza.pidali.service.device.SettingsBandwidth
import com.dorreza.pidali.service.device.SettingsCodingRate
import com.dorreza.pidali.service.device.SettingsCrc
import com.dorreza.pidali.service.device.SettingsDebug
import com.dorreza.pidali.service.device.SettingsDelay
import com.dorreza.pidali.service.device.SettingsFrequency
import com.dorreza.pidali.service.device.SettingsMode
import com.dorreza.pidali.service.device.SettingsOutputPower
import com.dorreza.pidali.service.device.SettingsPd
import com.dorreza.pidali.service.device.SettingsPreambleLength
import com.dorreza.pidali.service.device.SettingsSpreadFactor
import com.dorreza.pidali.service.device.UsbEvents
import com.dorreza.pidali.service.device.Version
import com.dorreza.pidali.service.device.formatInt
import com.dorreza.pidali.service.device.usb.UsbDeviceManager
import com.dorreza.pidali.service.distance.DistanceManager
import com.dorreza.pidali.service.location.PhoneLocationProvider
import com.dorreza.pidali.service.ntrip.NtripConnectionManager
import com.dorreza.pidali.service.ntrip.NtripConnectionStatus
import com.dorreza.pidali.service.ntrip.NtripCoordinatesContainer
import com.dorreza.pidali.service.ntrip.isErrorOrDisconnect
import com.dorreza.pidali.service.retranslator.RetranslatorConfig
import com.dorreza.pidali.service.retranslator.RetranslatorManager
import com.dorreza.pidali.service.server.Server
import com.dorreza.pidali.service.stream_tester.StreamTester
import com.dorreza.piratserver.common.findAndReplace
import com.dorreza.piratserver.common.parseBool
import com.dorreza.piratserver.service.ConnectionState
import com.dorreza.piratserver.service.SettingsDevice
import com.dorreza.piratserver.service.SettingsStatus
import com.dorreza.piratserver.service.Status
import dagger.hilt.android.AndroidEntryPoint
import java.net.NetworkInterface
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex

@AndroidEntryPoint
class MainService : Hilt_MainService() {

    @Inject lateinit var ntripConnectionManager: NtripConnectionManager
    @Inject lateinit var retranslatorManager: RetranslatorManager
    /**
     * Filled with the phone's position by refreshPhoneCoordinatesForSourceTable before a source
     * table is fetched.
     */
    @Inject lateinit var ntripCoordinatesContainer: NtripCoordinatesContainer
    @Inject lateinit var casterRepository: CasterRepository
    @Inject lateinit var distanceManager: DistanceManager
    @Inject lateinit var phoneLocationProvider: PhoneLocationProvider
    /**
     * All device I/O goes through this manager. Each command is a CRLF-terminated line, and most
     * replies are checked only for whether they contain "OK".
     */
    @Inject lateinit var usbDeviceManager: UsbDeviceManager
    @Inject lateinit var streamTester: StreamTester
    @Inject lateinit var server: Server
    @Inject lateinit var debugProvider: DebugProvider

    /**
     * Mutated in place from several coroutines and binder calls. Each change is followed by
     * tryEmit(status.copy()), so collectors get a snapshot rather than this live object.
     */
    var status = Status()
    /**
     * Last settings read back from the device by getSettings. It is the baseline that
     * checkSettingsIsChanged compares tempDeviceSettings against.
     */
    var deviceSettings = DeviceSettings()
    /**
     * Pending user edits. The setTemp* methods assign new Settings* values to its fields, and
     * performSaveSettings sends its values to the device.
     */
    var tempDeviceSettings = DeviceSettings()
    /**
     * Set by connect to a new receiver registered on the application context rather than on the
     * service.
     */
    var usbDetachReceiver: BroadcastReceiver? = null
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Carries tempDeviceSettings, not deviceSettings. The setters emit the same instance again
     * after changing it.
     */
    private val deviceSettingsFlow: MutableSharedFlow<DeviceSettings> =
        createStateFlow()
    val statusFlow: MutableSharedFlow<Status> =
        createStateFlow()
    /**
     * Event flow for save results. Only SUCCESS is emitted in this class, at the end of
     * performSaveSettings.
     */
    private val settingsStatusFlow: MutableSharedFlow<SettingsStatus> =
        createEventFlow()
    /**
     * Holds the device's "list" reply with its lines joined by ", ", as published by getSettings.
     */
    private val rawData: MutableSharedFlow<String> =
        createStateFlow()
    /**
     * User-facing messages: resource strings for rejected input or failed retranslator starts, and
     * a fixed message when no USB device is found.
     */
    val snackbarFlow: MutableSharedFlow<String> =
        createEventFlow()
    private val binder = MainBinder()
    val connectMutex = Mutex()
    /**
     * Its methods either launch work on coroutineScope and return at once (connect, disconnect,
     * saveSettings) or run directly on the caller's thread. The observe* methods return the
     * service's own flow objects, not copies.
     */
    inner class MainBinder: Binder() {
        // Returns before the connection finishes; the outcome is only visible through statusFlow
        // and snackbarFlow.
        fun connect() {
            coroutineScope.launch(Dispatchers.IO) {
                connectLocked()
            }
        }
        fun disconnect() {
            coroutineScope.launch {
                disconnectService()
            }
        }

        // Returns immediately. Completion shows up as SettingsStatus.SUCCESS on settingsStatusFlow
        // and deviceIsBusy going back to false.
        fun saveSettings() = this@MainService.saveSettings()

        // These setters change only tempDeviceSettings and isSettingsChanged. Nothing reaches the
        // device until saveSettings.
        fun setTxFreq(freqStr: String) {  this@MainService.setTempTxFreq(freqStr) }
        fun setRxFreq(freqStr: String) {  this@MainService.setTempRxFreq(freqStr) }
        fun setPower(inputPower: InputPower) {  this@MainService.setTempPower(inputPower) }
        fun setMode(inputMode: ReceiverMode) {  this@MainService.setTempMode(inputMode) }
        fun setProtocol(protocol: Protocol) {  this@MainService.setTempProtocol(protocol) }
        fun setPd(pd: Boolean) {  this@MainService.setTempPd(pd) }
        fun setDebug(debug: Boolean) {  this@MainService.setTempDebug(debug) }

        fun startServer() { this@MainService.internalStartServer() }
        fun stopServer() { this@MainService.internalStopServer() }

        fun startRetranslator(mountPoint: String) { this@MainService.internalStartRetranslator(mountPoint) }
        fun stopRetranslator() { this@MainService.internalStopRetranslator() }
        fun isRetranslatorRunning(): Boolean = retranslatorManager.isRunning()

        // Refreshes the phone position first, so the request is made with current coordinates. It
        // passes the device serial number, or an empty string when no device info has been read
        // yet.
        suspend fun fetchSourceTable(casterId: Long) = run {
            refreshPhoneCoordinatesForSourceTable()
            ntripConnectionManager.getSourceTable(
                casterId,
                status.settingsDevice?.sn ?: ""
            )
        }

        // Tries the cached fix first, then waits up to 5000 ms for a new one. If both give null it
        // returns early, and the previous coordinates stay in place.
        suspend fun refreshPhoneCoordinatesForSourceTable() {
            val location = phoneLocationProvider.getLastKnownLocation()
                ?: phoneLocationProvider.awaitFirstLocation(timeoutMs = 5_000L)
                ?: return
            // The same fix goes to both the NTRIP coordinate container and the distance manager,
            // so the two stay consistent.
            ntripCoordinatesContainer.setFromLocation(location)
            distanceManager.setCoordinates(
                location.latitude,
                location.longitude,
                location.altitude,
            )
        }

        // The four retranslator observers pass the manager's flows straight through.
        fun observeRetranslatorStatus(): MutableSharedFlow<NtripConnectionStatus> =
            retranslatorManager.observeStatus()

        fun observeRetranslatorBytes(): MutableSharedFlow<Float> =
            retranslatorManager.observeBytes()

        fun observeRetranslatorLog(): MutableSharedFlow<String> =
            retranslatorManager.observeLog()

        fun observeRetranslatorRtcmPackets(): MutableSharedFlow<String> =
            retranslatorManager.observeRtcmPackets()

        fun observeStatus(): MutableSharedFlow<Status> =
            statusFlow
        fun observeRaw(): MutableSharedFlow<String> =
            rawData
        fun observeDebug(): MutableSharedFlow<String> =
            debugProvider.debugFlow
        fun observeRSSI(): MutableSharedFlow<String> =
            debugProvider.rssiFlow
        fun observeDeviceSettings(): MutableSharedFlow<DeviceSettings> =
            deviceSettingsFlow
        fun observeSettingsStatus(): MutableSharedFlow<SettingsStatus> =
            settingsStatusFlow
        // The only observer typed as a read-only Flow; it comes from the stream tester's header
        // counts.
        fun observeHeaders(): Flow<Map<Int, Int>> =
            streamTester.headersFlow
        fun observeSnackbarFlow(): MutableSharedFlow<String> =
            snackbarFlow

    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * START_NOT_STICKY means the system will not recreate the service on its own if it kills it
     * after a start.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }

    override fun onCreate() {
        super.onCreate()
        // Emits the initial empty status so that collectors which bind early see a value before
        // any connect.
        statusFlow.tryEmit(status.copy())
    }

    /**
     * Releases the retranslator wake lock so that a lock taken by a running retranslator does not
     * outlive the service.
     */
    override fun onDestroy() {
        releaseRetranslatorWakeLock()
        super.onDestroy()
    }

    // Connect to device
    var usbEvents = Channel<UsbEvents>()
    /**
     * Gets the reply to usbDeviceManager.requestPermission. It is registered in connect only when
     * the device lacks permission, and it passes the result into a coroutine.
     */
    val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent?.action == UsbDeviceManager.ACTION_USB_PERMISSION) {
                // Nullable because of the safe call. A missing extra gives false, and a null
                // intent gives null.
                val granted = intent?.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                val device = intent?.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)

                coroutineScope.launch {
                    sendPermissionResult(granted, device)
                }
            }
        }
    }
    /**
     * Collector of the current usbEvents channel. connect cancels it before creating a new
     * channel, so an old collector never keeps reading.
     */
    private var usbEventJob: Job? = null

    /**
     * Returns null only when no USB device is found. Otherwise it returns true, even when the
     * guard skips everything because the state is already CONNECTED or CONNECTING; it never
     * returns false.
     */
    suspend fun connect(): Boolean? {
        // Prevent parallel connection attempts
        if (status.connectionState != ConnectionState.CONNECTED &&
            status.connectionState != ConnectionState.CONNECTING) {
            // Replaces the channel with an unlimited one so that send never suspends. Events sent
            // before the collector starts wait in its buffer.
            usbEventJob?.cancel()
            usbEvents = Channel(Channel.UNLIMITED)
            status.isNeedToUpdate = false
            status.connectionState = ConnectionState.CONNECTING
            statusFlow.tryEmit(status.copy())
            val devices = usbDeviceManager.getAllDevices()
            // With no device, the state goes back from CONNECTING to DISCONNECTED, so a later
            // connect is allowed again.
            if (devices.isEmpty()) {
                status.connectionState = ConnectionState.DISCONNECTED
                statusFlow.tryEmit(status.copy())
                snackbarFlow.tryEmit("USB-устройство не найдено")
                return null
            }
            // Only the first device gets a permission request or a Granted event, although the
            // collector is given the whole collection.
            val device = devices.elementAt(0)
            usbEventJob = coroutineScope.launch {
                usbEvents
                    .receiveAsFlow()
                    .collect(ConnectEventCollector(this@MainService, devices))
            }
            // Without permission, the not-exported permission receiver is registered before the
            // request, so the system reply has a listener. With permission, Granted is sent
            // straight into the channel, the same path a granted reply takes.
            if (!usbDeviceManager.hasPermission(device)) {
                val filter = IntentFilter(UsbDeviceManager.ACTION_USB_PERMISSION)
                ContextCompat.registerReceiver(
                    this,
                    permissionReceiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                usbDeviceManager.requestPermission(device, this)
            } else {
                usbEvents.send(UsbEvents.Granted(device.device))
            }
            // Acts only on ACTION_USB_DEVICE_DETACHED. The attach and accessory-detach actions
            // added to the filter below reach it but are ignored.
            usbDetachReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val action = intent?.action
                    if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                        coroutineScope.launch { sendDisconnectedEvent() }
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            ContextCompat.registerReceiver(application,
                usbDetachReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        return true
    }
    /**
     * The handshake order is: clear buffered input, send "exit", ask for the version, and parse
     * the "FW bank 1:" and "SN:" lines with findAndReplace. The "(current)" marker is removed from
     * the firmware text before parsing.
     */
    suspend fun initConnect() {
        usbDeviceManager.clear()
        usbDeviceManager.readWriteCommandRaw("exit\r\n".toByteArray())
        val ret = usbDeviceManager.readWriteSettingsRaw("+stm32++version+\r\n".toByteArray())
        val deviceData = ret?.decodeToString()?.split("\n")
        val fw = deviceData?.let { findAndReplace(it, "FW bank 1:") }?.replace("(current)","")
        val sn = deviceData?.let { findAndReplace(it, "SN:") }
        val settingsDevice = SettingsDevice(sn, fw)
        status.settingsDevice = settingsDevice
        // Firmware below 0.6.0 goes to the else branch, which marks the device as needing an
        // update and sets the state to ERROR.
        val fwVersion = Version.fromString(fw ?: "")
        if (fwVersion >= Version(0, 6, 0)) {
            status.isNeedToUpdate = false
            // Protocol support is a separate, higher threshold (PROTOCOL_MIN_FW). Firmware between
            // 0.6.0 and it still connects, but is flagged.
            status.needsProtocolFirmwareUpdate = fwVersion < PROTOCOL_MIN_FW
            status.connectionState = ConnectionState.CONNECTED
            statusFlow.tryEmit(status.copy())
            // Waits 500 ms between announcing CONNECTED and reading the settings.
            delay(500)
            getSettings()
            // Repeats "exit" until a reply contains "OK". No reply (null, or empty when the device
            // is gone) ends the loop.
            var exitReply = usbDeviceManager.readWriteCommandRaw("exit\r\n".toByteArray())
            // The loop has no count limit. It ends only on a reply with OK, a null reply or an
            // empty reply.
            while (exitReply != null && exitReply.isNotEmpty() && !exitReply.decodeToString().contains("OK")) {
                exitReply = usbDeviceManager.readWriteCommandRaw("exit\r\n".toByteArray())
            }
            // In debug mode the debug provider runs instead of the stream tester, and the method
            // returns here.
            if (deviceSettings.settingsDebug?.debug == true) {
                debugProvider.start()
                return
            }
            // Checked again because status is shared with other coroutines, and the state may have
            // changed during the slow reads above.
            if (status.connectionState == ConnectionState.CONNECTED) {
                // RECEIVER and REPEATER start the stream tester; any other mode, such as
                // TRANSMITTER, starts nothing.
                when (deviceSettings.settingsMode?.mode) {
                    ReceiverMode.RECEIVER -> streamTester.startTest()
                    ReceiverMode.REPEATER -> streamTester.startTest()
                    else -> {}
                }
            }
        } else {
            // Older firmware: the device is sent "exit", and the state becomes ERROR with
            // isNeedToUpdate set, so the client can ask the user to update.
            usbDeviceManager.readWriteCommandRaw("exit\r\n".toByteArray())
            status.connectionState = ConnectionState.ERROR
            status.isNeedToUpdate = true
            status.needsProtocolFirmwareUpdate = false
            statusFlow.tryEmit(status.copy())
        }
    }

    /**
     * Enters settings mode, sending the command a second time if the first reply contains "ERROR".
     * It then sends "list" and pulls each key= value out of the reply lines. Missing or unparsable
     * values fall back to the defaults of the protocol named by algo, a 435000.0 frequency, or
     * output power 2.
     */
    private suspend fun getSettings() {
        usbDeviceManager.clear()
        val settingsReply = usbDeviceManager.readWriteCommandRaw("+stm32++settings+\r\n".toByteArray())?.decodeToString()
        if (settingsReply != null) {
            if (settingsReply.contains("ERROR")) {
                usbDeviceManager.readWriteCommandRaw("+stm32++settings+\r\n".toByteArray())
            }
        }
        usbDeviceManager.clear()
        val ret = usbDeviceManager.readWriteSettingsRaw("list\r\n".toByteArray())
        val settings = ret?.decodeToString()?.split("\n")
        val frequencyRx = settings?.let { findAndReplace(it, "freqRx=") }
        val frequencyTx = settings?.let { findAndReplace(it, "freqTx=") }
        val bandwidth = settings?.let { findAndReplace(it, "bandwidth=") }
        val sf = settings?.let { findAndReplace(it, "sf=") }
        val mode = settings?.let { findAndReplace(it, "mode=") }
        val outputPower = settings?.let { findAndReplace(it, "outputpower=") }
        val preambleLength = settings?.let { findAndReplace(it, "preambleLength=") }
        val codingRate = settings?.let { findAndReplace(it, "cr=") }
        val crc = settings?.let { findAndReplace(it, "crc=") }
        val delay = settings?.let { findAndReplace(it, "delay=") }
        val algo = settings?.let { findAndReplace(it, "algo=") }
        // A plain substring test, so any line containing "pd" marks pd as supported. Combined with
        // the rule below: "pd=0" gives pd true, "pd=1" gives false, and a line without a numeric
        // value gives false.
        val pdExisted = settings?.any { it.contains("pd") } == true
        // The device reports pd=0 when pd is on
        val pd = if (pdExisted) settings?.let { findAndReplace(it, "pd=") }?.toIntOrNull() == 0 else false
        val debug = settings?.let { findAndReplace(it, "debug=") }
        val raw = settings?.joinToString(", ")
        rawData.tryEmit(raw ?: "")
        val protocol = Protocol.fromAlgo(algo)
        // Stored on the same scale the setters produce, the input ×1000, so the 435000.0 default
        // matches an input of 435.0.
        var settingsRxFrequency = SettingsFrequency(frequencyRx?.toDoubleOrNull() ?: 435000.0)
        var settingsTxFrequency = SettingsFrequency(frequencyTx?.toDoubleOrNull() ?: 435000.0)
        var settingsSpreadFactor = SettingsSpreadFactor(sf?.toIntOrNull() ?: protocol.sf)
        var settingsBandwidth = SettingsBandwidth(bandwidth?.toFloatOrNull() ?: protocol.bandwidth)
        var settingsOutputPower = SettingsOutputPower(outputPower?.toIntOrNull() ?: 2)
        var settingsPreambleLength = SettingsPreambleLength(preambleLength?.toIntOrNull() ?: protocol.preambleLength)
        var settingsCodingRate = SettingsCodingRate(codingRate?.toIntOrNull() ?: protocol.cr)
        var settingsCrc = SettingsCrc(crc?.let { parseBool(crc) } ?: protocol.crc)
        var settingsDelay = SettingsDelay(delay?.toIntOrNull() ?: protocol.delay)
        val settingsAlgo = SettingsAlgo(protocol)
        var settingsPd = SettingsPd(pdExisted, pd)
        var settingsDebug = SettingsDebug(debug?.let { parseBool(debug) } ?: false)
        // Firmware below 0.9.0 hides REPEATER from the selectable modes.
        val fwVersion = Version.fromString(status.settingsDevice?.fw ?: "")
        val hideRepeater  = fwVersion < Version(0, 9 ,0)
        val supportsProtocol = fwVersion >= PROTOCOL_MIN_FW
        var modeList = ReceiverMode.entries.toMutableList()
        if (hideRepeater) {
            modeList.remove(ReceiverMode.REPEATER)
        }
        // The reported mode is matched against all entries, not the filtered list, so a repeater
        // mode read from older firmware is still kept. An unknown or missing mode becomes
        // RECEIVER.
        var settingsMode = SettingsMode(
            ReceiverMode.entries.firstOrNull { it.modeShort == mode } ?: ReceiverMode.RECEIVER)
        deviceSettings = DeviceSettings(
            settingsRxFrequency = settingsRxFrequency,
            settingsTxFrequency = settingsTxFrequency,
            settingsSpreadFactor = settingsSpreadFactor,
            settingsBandwidth = settingsBandwidth,
            settingsOutputPower = settingsOutputPower,
            settingsMode = settingsMode,
            settingsModeEntries = modeList,
            settingsCodingRate = settingsCodingRate,
            settingsPreambleLength = settingsPreambleLength,
            settingsCrc = settingsCrc,
            settingsDelay = settingsDelay,
            settingsAlgo = settingsAlgo,
            settingsPd = settingsPd,
            settingsDebug = settingsDebug,
            supportsProtocol = supportsProtocol
        )
        // Edits start from a copy, so after a read both objects are equal and isSettingsChanged
        // would compute false.
        tempDeviceSettings = deviceSettings.copy()
        deviceSettingsFlow.tryEmit(tempDeviceSettings)
    }

    /**
     * Rejects input that is not a number, has more than one decimal place according to
     * validateDecimalPlaces(1), or lies outside 430.0..440.0 inclusive. Each rejection shows a
     * message and changes no state. For example, "433.5" is stored as 433500.0, and "441" only
     * shows the range message. Unlike the other setters, the frequency setters do not re-emit
     * deviceSettingsFlow.
     */
    private fun setTempRxFreq(string: String) {
        val value = string.toDoubleOrNull()
        if (value == null) {
            snackbarFlow.tryEmit(getString(R.string.error_rx_frequency_input))
            return
        }

        if (!value.validateDecimalPlaces(1)) {
            snackbarFlow.tryEmit(getString(R.string.error_frequency_decimal_places))
            return
        }
        if (value !in 430.0..440.0) {
            snackbarFlow.tryEmit(getString(R.string.error_frequency_range))
            return
        }

        tempDeviceSettings.settingsRxFrequency = SettingsFrequency(freq = value * 1000)
        status.isSettingsChanged = checkSettingsIsChanged()
        statusFlow.tryEmit(status.copy())
    }

    /**
     * Same checks and ×1000 scaling as setTempRxFreq, applied to the transmit frequency.
     */
    private fun setTempTxFreq(string: String) {
        val value = string.toDoubleOrNull()
        if (value == null) {
            snackbarFlow.tryEmit(getString(R.string.error_tx_frequency_input))
            return
        }
        if (!value.validateDecimalPlaces(1)) {
            snackbarFlow.tryEmit(getString(R.string.error_frequency_decimal_places))
            return
        }
        if (value !in 430.0..440.0) {
            snackbarFlow.tryEmit(getString(R.string.error_frequency_range))
            return
        }

        tempDeviceSettings.settingsTxFrequency = SettingsFrequency(freq = value * 1000)
        status.isSettingsChanged = checkSettingsIsChanged()
        statusFlow.tryEmit(status.copy())
    }

    /**
     * Stores InputPower.value as the output power that performSaveSettings sends as
     * "outputpower=".
     */
    private fun setTempPower(tempPower: InputPower) {
        tempDeviceSettings.settingsOutputPower = SettingsOutputPower(
            power = tempPower.value,
        )
        status.isSettingsChanged = checkSettingsIsChanged()
        statusFlow.tryEmit(status.copy())
        deviceSettingsFlow.tryEmit(tempDeviceSettings)
    }

    private fun setTempMode(receiverMode: ReceiverMode) {
        tempDeviceSettings.settingsMode = SettingsMode(receiverMode)
        status.isSettingsChanged = checkSettingsIsChanged()
        statusFlow.tryEmit(status.copy())
        deviceSettingsFlow.tryEmit(tempDeviceSettings)
    }

    /**
     * Keeps pdUsed as the device reported it and changes only the on/off flag, so pd support
     * cannot be turned on from the UI.
     */
    private fun setTempPd(pd: Boolean) {
        tempDeviceSettings.settingsPd = SettingsPd(deviceSettings.settingsPd?.pdUsed ?: false, pd)
        status.isSettingsChanged = checkSettingsIsChanged()
        statusFlow.tryEmit(status.copy())
        deviceSettingsFlow.tryEmit(tempDeviceSettings)
    }

    private fun setTempDebug(debug: Boolean) {
        tempDeviceSettings.settingsDebug = SettingsDebug(debug)
        status.isSettingsChanged = checkSettingsIsChanged()
        statusFlow.tryEmit(status.copy())
        deviceSettingsFlow.tryEmit(tempDeviceSettings)
    }
    /**
     * Whatever applyProtocol changes in the radio fields is picked up below, because
     * checkSettingsIsChanged also compares spread factor, bandwidth, preamble, coding rate, CRC
     * and delay.
     */
    private fun setTempProtocol(protocol: Protocol) {
        tempDeviceSettings.applyProtocol(protocol)
        status.isSettingsChanged = checkSettingsIsChanged()
        statusFlow.tryEmit(status.copy())
        deviceSettingsFlow.tryEmit(tempDeviceSettings)
    }

    /**
     * True when any of the thirteen compared values differs. pdUsed, the mode list and
     * supportsProtocol are not compared. Doubles are compared exactly, so entering 433.5 again
     * after another value gives 433500.0 and clears the flag when it matches the device.
     */
    private fun checkSettingsIsChanged() = !(
        deviceSettings.settingsMode?.mode      == tempDeviceSettings.settingsMode?.mode        &&
        deviceSettings.settingsOutputPower?.power == tempDeviceSettings.settingsOutputPower?.power &&
        deviceSettings.settingsRxFrequency?.freq == tempDeviceSettings.settingsRxFrequency?.freq  &&
        deviceSettings.settingsTxFrequency?.freq == tempDeviceSettings.settingsTxFrequency?.freq  &&
        deviceSettings.settingsPd?.pd == tempDeviceSettings.settingsPd?.pd &&
        deviceSettings.settingsDebug?.debug == tempDeviceSettings.settingsDebug?.debug &&
        deviceSettings.settingsAlgo?.protocol == tempDeviceSettings.settingsAlgo?.protocol &&
        deviceSettings.settingsSpreadFactor?.spreadFactor == tempDeviceSettings.settingsSpreadFactor?.spreadFactor &&
        deviceSettings.settingsBandwidth?.bandwidth == tempDeviceSettings.settingsBandwidth?.bandwidth &&
        deviceSettings.settingsPreambleLength?.value == tempDeviceSettings.settingsPreambleLength?.value &&
        deviceSettings.settingsCodingRate?.cr == tempDeviceSettings.settingsCodingRate?.cr &&
        deviceSettings.settingsCrc?.value == tempDeviceSettings.settingsCrc?.value &&
        deviceSettings.settingsDelay?.value == tempDeviceSettings.settingsDelay?.value
    )

    /**
     * Fire-and-forget; the save runs on the IO scope.
     */
    private fun saveSettings() {
        coroutineScope.launch(Dispatchers.IO) { performSaveSettings() }
    }

    /**
     * Marks the device busy and stops the tester, server and debug output before talking to the
     * device. It enters settings mode, writes each value as key=value, then sends "save". A reply
     * without OK is only logged and the sequence goes on, so SUCCESS is emitted even if some
     * writes failed.
     */
    private suspend fun performSaveSettings() {
        status.deviceIsBusy = true
        statusFlow.tryEmit(status.copy())
        streamTester.stopTest()
        internalStopServer()
        debugProvider.stop()
        val ret = usbDeviceManager.readWriteCommandRaw("+stm32++settings+\r\n".toByteArray())
        if (ret?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "SETTINGS !OK ${ret}")
        }
        // Locale.US keeps a dot as the decimal separator; %f prints six decimals, so 433500.0 is
        // sent as "freqRx=433500.000000".
        val freqRx = String.format(Locale.US, "freqRx=%f\r\n", tempDeviceSettings.settingsRxFrequency?.freq)
        val retf = usbDeviceManager.readWriteCommandRaw(freqRx.toByteArray())
        if (retf?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "FREQ !OK")
        }
        val freqTx = String.format(Locale.US, "freqTx=%f\r\n", tempDeviceSettings.settingsTxFrequency?.freq)
        val retfTx = usbDeviceManager.readWriteCommandRaw(freqTx.toByteArray())
        if (retfTx?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "FREQ !OK")
        }
        // Any field left null falls back to the default of this protocol, which itself is PIDALI
        // when no protocol is set.
        val protocol = tempDeviceSettings.settingsAlgo?.protocol ?: Protocol.PIDALI
        val sf = tempDeviceSettings.settingsSpreadFactor?.spreadFactor ?: protocol.sf
        val retSf = usbDeviceManager.readWriteCommandRaw("sf=$sf\r\n".toByteArray())
        if (retSf?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "SF !OK")
        }
        val bandwidth = tempDeviceSettings.settingsBandwidth?.bandwidth ?: protocol.bandwidth
        // The float is truncated toward zero, so 125.0 is sent as "bandwidth=125" and 62.5 would
        // be sent as "bandwidth=62".
        val retBandwidth = usbDeviceManager.readWriteCommandRaw("bandwidth=${bandwidth.toInt()}\r\n".toByteArray())
        if (retBandwidth?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "BANDWIDTH !OK")
        }
        val cr = tempDeviceSettings.settingsCodingRate?.cr ?: protocol.cr
        val retCr = usbDeviceManager.readWriteCommandRaw("cr=$cr\r\n".toByteArray())
        if (retCr?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "CR !OK")
        }
        val preambleLength = tempDeviceSettings.settingsPreambleLength?.value ?: protocol.preambleLength
        val retPreambleLength = usbDeviceManager.readWriteCommandRaw("preambleLength=$preambleLength\r\n".toByteArray())
        if (retPreambleLength?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "PREAMBLE !OK")
        }
        val delay = tempDeviceSettings.settingsDelay?.value ?: protocol.delay
        val retDelay = usbDeviceManager.readWriteCommandRaw("delay=$delay\r\n".toByteArray())
        if (retDelay?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "DELAY !OK")
        }
        // The device takes CRC as 1 or 0.
        val crc = if (tempDeviceSettings.settingsCrc?.value ?: protocol.crc) 1 else 0
        val retCrc = usbDeviceManager.readWriteCommandRaw("crc=$crc\r\n".toByteArray())
        if (retCrc?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "CRC !OK")
        }
        val algo = protocol.algo
        val retAlgo = usbDeviceManager.readWriteCommandRaw("algo=$algo\r\n".toByteArray())
        if (retAlgo?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "ALGO !OK")
        }
        val mode = tempDeviceSettings.settingsMode?.mode?.modeShort
        val retmode = usbDeviceManager.readWriteCommandRaw("mode=$mode\r\n".toByteArray())
        if (retmode?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "MODE !OK")
        }
        // The default of 2 matches the one getSettings uses when the device reports no output
        // power.
        val power = tempDeviceSettings.settingsOutputPower?.power ?: 2
        val retpower = usbDeviceManager.readWriteCommandRaw("outputpower=$power\r\n".toByteArray())
        if (retpower?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "POWER !OK")
        }
        val pd = tempDeviceSettings.settingsPd?.formatInt()
        val retPd = usbDeviceManager.readWriteCommandRaw("pd=$pd\r\n".toByteArray())
        if (retPd?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "PD !OK")
        }
        val debug = tempDeviceSettings.settingsDebug?.formatInt()
        val retDebug = usbDeviceManager.readWriteCommandRaw("debug=$debug\r\n".toByteArray())
        if (retDebug?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "DEBUG !OK")
        }
        val retSave = usbDeviceManager.readWriteCommandRaw("save\r\n".toByteArray())
        if (retSave?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "SAVE !OK")
        }
        // Re-reading resets both deviceSettings and tempDeviceSettings to what the device now
        // reports. The copy below therefore reflects the device's values, not necessarily what was
        // sent.
        getSettings()
        usbDeviceManager.clear()
        val retExit = usbDeviceManager.readWriteCommandRaw("exit\r\n".toByteArray())
        if (retExit?.decodeToString()?.contains("OK") != true) {
            android.util.Log.d("SAVE_SETTINGS", "EXIT !OK")
        }
        deviceSettings = tempDeviceSettings.copy()
        status.isSettingsChanged = false
        status.deviceIsBusy = false
        statusFlow.tryEmit(status.copy())
        settingsStatusFlow.tryEmit(SettingsStatus.SUCCESS)
        deviceSettingsFlow.tryEmit(tempDeviceSettings)
        // Restarts what the save stopped: debug output, or the stream tester for RECEIVER or
        // REPEATER while no retranslator runs. A TRANSMITTER save, as done when the retranslator
        // starts, restarts neither.
        if (deviceSettings.settingsDebug?.debug == true) {
            debugProvider.start()
        } else if (deviceSettings.settingsMode?.mode == ReceiverMode.RECEIVER && deviceSettings.settingsDebug?.debug != true && !status.retranslatorRunning) {
            streamTester.startTest()
        } else if (deviceSettings.settingsMode?.mode == ReceiverMode.REPEATER  && deviceSettings.settingsDebug?.debug != true && !status.retranslatorRunning) {
            streamTester.startTest()
        }
    }

    /**
     * Held only while the retranslator runs; it is taken by acquireRetranslatorWakeLock and
     * cleared by releaseRetranslatorWakeLock.
     */
    private var retranslatorWakeLock: PowerManager.WakeLock? = null

    /**
     * Returns at once if the retranslator is already running. In the coroutine, it needs a
     * connected device, a selected caster and a non-blank mount point; each failed check shows its
     * own message and leaves the state unchanged.
     */
    fun internalStartRetranslator(mountPoint: String) {
        if (retranslatorManager.isRunning()) return

        coroutineScope.launch(Dispatchers.IO) {
            try {
                if (status.connectionState != ConnectionState.CONNECTED) {
                    snackbarFlow.tryEmit(getString(R.string.error_device_not_connected))
                    return@launch
                }
                val caster = casterRepository.getSelectedItem()
                if (caster == null) {
                    snackbarFlow.tryEmit(getString(R.string.error_no_caster_selected))
                    return@launch
                }
                if (mountPoint.isBlank()) {
                    snackbarFlow.tryEmit(getString(R.string.error_no_mountpoint_selected))
                    return@launch
                }

                status.deviceIsBusy = true
                statusFlow.tryEmit(status.copy())

                // Если mount point отличается от сохранённого в базе, обновить
                if (caster.mountPoint != mountPoint) {
                    casterRepository.update(caster.copy(mountPoint = mountPoint))
                }

                // Calls performSaveSettings directly, not saveSettings, so the device is in
                // TRANSMITTER mode before the foreground notification, wake lock and retranslator
                // start. performSaveSettings also clears deviceIsBusy itself; the finally block
                // below clears it again.
                setTempMode(ReceiverMode.TRANSMITTER)
                performSaveSettings()
                ensureRetranslatorForeground()
                acquireRetranslatorWakeLock()

                // A null login or password becomes an empty string, a serial number that was never
                // read becomes "unknown", and a null isGga becomes false.
                val config = RetranslatorConfig(
                    host = caster.host,
                    port = caster.port,
                    login = caster.login ?: "",
                    password = caster.password ?: "",
                    mountPoint = mountPoint,
                    serialNumber = status.settingsDevice?.sn ?: "unknown",
                    caster.isGga == true,
                )
                retranslatorManager.start(config)

                status.retranslatorRunning = true
                statusFlow.tryEmit(status.copy())
                // A caster that refuses or ends the stream ends the run as Stop does.
                retranslatorEndJob = coroutineScope.launch {
                    retranslatorManager.observeStatus().first {
                        it.isErrorOrDisconnect() && it !is NtripConnectionStatus.Disconnected &&
                            it !is NtripConnectionStatus.DisconnectByUser
                    }
                    internalStopRetranslator()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                snackbarFlow.tryEmit(e.message ?: getString(R.string.error_retranslator))
                internalStopRetranslator()
            } finally {
                status.deviceIsBusy = false
                statusFlow.tryEmit(status.copy())
            }
        }
    }

    private var retranslatorEndJob: Job? = null

    /**
     * When the end watcher itself calls this, cancelling its own job does not stop the calls
     * below, because none of them suspend. No device settings are written here, so the device
     * keeps the TRANSMITTER mode saved at start.
     */
    fun internalStopRetranslator() {
        retranslatorEndJob?.cancel()
        retranslatorManager.stop()
        releaseRetranslatorWakeLock()
        restoreDefaultForegroundNotification()
        status.retranslatorRunning = false
        statusFlow.tryEmit(status.copy())
    }

    private fun ensureRetranslatorForeground() {
        promoteToForeground(
            ServiceUtils.createRetranslatorNotification(this)
        )
    }

    /**
     * Does nothing unless the device is connected. A failure of startForeground is printed and
     * swallowed.
     */
    private fun restoreDefaultForegroundNotification() {
        if(status.connectionState != ConnectionState.CONNECTED) {
            return
        }
        try {
            promoteToForeground(ServiceUtils.createNotification(this,""))
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Always uses the same notification ID, so each call replaces the current foreground
     * notification instead of adding another.
     */
    fun promoteToForeground(notification: Notification) {
        ServiceCompat.startForeground(
            this,
            ServiceUtils.SERVICE_NOTIFICATION_ID,
            notification,
            resolveForegroundServiceType(),
        )
    }

    /**
     * Returns 0 below Android Q, where no type is passed. From Q on it returns the
     * connected-device type, plus the location type if either location permission is granted; for
     * example, coarse permission alone gives CONNECTED_DEVICE or LOCATION.
     */
    private fun resolveForegroundServiceType(): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0
        }
        var type = ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
        val hasFine = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        if (hasFine || hasCoarse) {
            type = type or ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        }
        return type
    }

    /**
     * The early return keeps repeated starts from stacking locks. Without reference counting, a
     * single release frees the lock.
     */
    private fun acquireRetranslatorWakeLock() {
        if (retranslatorWakeLock?.isHeld == true) return
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PiDali::Retranslator")
        wl.setReferenceCounted(false)
        // Use timeout on API 33+ (10 hours)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 10 × 60 × 60 × 1000 = 36,000,000 ms, after which the system drops the lock even if
            // the retranslator is still running.
            wl.acquire(10L * 60L * 60L * 1000L)
        } else {
            wl.acquire()
        }
        retranslatorWakeLock = wl
    }

    /**
     * The field is cleared in finally, so a failed release does not leave a stale lock reference
     * that would block a later acquire.
     */
    private fun releaseRetranslatorWakeLock() {
        try {
            retranslatorWakeLock?.let {
                if (it.isHeld) it.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retranslatorWakeLock = null
        }
    }

    /**
     * Stops a running retranslator before the server is considered; this happens even when the
     * server is already running and the method then returns.
     */
    fun internalStartServer() {
        if (retranslatorManager.isRunning()) {
            internalStopRetranslator()
        }
        if (server.running) return

        server.startServer()
        // Both error callbacks only clear serverRunning. They do not stop the server or clear
        // ipList.
        server.onErrorStopListener = {
            status.serverRunning = false
            statusFlow.tryEmit(status.copy())
        }
        server.onErrorConnectionListener = {
            status.serverRunning = false
            statusFlow.tryEmit(status.copy())
        }

        status.serverRunning = true
        status.ipList = getIPv4Addresses()
        statusFlow.tryEmit(status.copy())
    }

    fun internalStopServer() {
        server.stopServer()

        status.serverRunning = false
        status.ipList = emptyList()
        statusFlow.tryEmit(status.copy())
    }


    private fun getIp(): List<String?>? {
        val regex = "(\\d+.\\d+.\\d+.\\d+)".toRegex()
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.getLinkProperties(connectivityManager.activeNetwork)?.linkAddresses?.filter {
            regex.matches(it.address.hostAddress ?: "")
        }?.map {
            regex.find(it.address.hostAddress)?.groupValues?.get(1)
        }
    }
    /**
     * Scans every network interface, not only the active one. It drops loopback addresses and any
     * address whose text contains ':', so an interface with one IPv4 and one IPv6 address
     * contributes only the IPv4 address. A null interface enumeration gives an empty list.
     */
    fun getIPv4Addresses(): List<String> {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        return interfaces?.toList()
            ?.flatMap { intf ->
                intf.inetAddresses.toList()
                    .filter { !it.isLoopbackAddress && it.hostAddress?.contains(':') == false }
                    .map { it.hostAddress ?: "" }
            }?.filter { it.isNotEmpty() }
            ?: emptyList()
    }

}
