/*
 * Runs one retranslation session at a time: it forwards NTRIP correction data to the USB device
 * and feeds phone locations to the GGA coordinates and the distance display. start() calls stop()
 * first, so starting again cancels the previous jobs and socket before the shared splitter and
 * counter are reset. Incoming chunks go through frameSplitter, each frame is sent over USB and
 * counted by type, and a stats loop publishes the counts as text once a second.
 */
package com.dorreza.pidali.service.retranslator

import android.location.Location
import com.dorreza.pidali.service.common.createStateFlow
import com.dorreza.pidali.service.device.usb.UsbDeviceManager
import com.dorreza.pidali.service.distance.DistanceManager
import com.dorreza.pidali.service.location.PhoneLocationProvider
import com.dorreza.pidali.service.ntrip.NtripConnectionManager
import com.dorreza.pidali.service.ntrip.NtripConnectionStatus
import com.dorreza.pidali.service.ntrip.NtripCoordinatesContainer
import com.dorreza.pidali.service.ntrip.RtcmCounter
import com.dorreza.pidali.service.parser.RtcmFrameSplitter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Ties NTRIP, location and USB together into a single retranslator pipeline.
 *
 * Pipeline:
 * - phone GPS -> NtripCoordinatesContainer (for GGA) + DistanceManager (for UI)
 * - NtripConnectionManager -> RtcmFrameSplitter -> UsbDeviceManager.sendNtripData
 *   and every frame is counted in [rtcmCounter]
 */
@Singleton
class RetranslatorManager @Inject constructor(
    private val ntripConnectionManager: NtripConnectionManager,
    private val ntripCoordinatesContainer: NtripCoordinatesContainer,
    private val usbDeviceManager: UsbDeviceManager,
    private val phoneLocationProvider: PhoneLocationProvider,
    private val distanceManager: DistanceManager
) {
    /**
     * SupervisorJob means a failing child coroutine does not cancel the scope or its other
     * children.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The three jobs are kept so stop() can cancel them; each is null while no session runs.
     */
    private var locationJob: Job? = null
    private var retranslatorJob: Job? = null
    private var statsJob: Job? = null

    private val frameSplitter = RtcmFrameSplitter()

    /** Per-type counters, populated as frames arrive. */
    private val rtcmCounter = RtcmCounter()

    /** Emits snapshots of the cumulative per-type counters once a second. */
    private val rtcmPacketsFlow = createStateFlow<String>()

    /**
     * Reports only the NTRIP manager's state, not whether the jobs here are active.
     */
    fun isRunning(): Boolean = ntripConnectionManager.isRunning()

    suspend fun start(config: RetranslatorConfig) {
        stop()

        frameSplitter.clear()
        rtcmCounter.clearPackets()
        // An empty string clears the per-type statistics shown to observers.
        rtcmPacketsFlow.tryEmit("")

        // With GGA enabled, this suspends until the first fix. If no fix arrives, it throws before
        // USB is started or any job is launched.
        if (config.isGgaEnabled) {
            val loc = phoneLocationProvider.awaitFirstLocation()
                ?: throw IllegalStateException("No GPS coordinates available")
            applyLocation(loc)
        }

        // A USB start failure is only printed, and the pipeline still starts.
        try {
            usbDeviceManager.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        locationJob = scope.launch {
            phoneLocationProvider.locationUpdates().collectLatest { loc ->
                applyLocation(loc)
            }
        }

        statsJob = scope.launch {
            while (true) {
                delay(1000)
                // toMap() takes a copy of the counters before sorting. For example, counts
                // {1074=10, 1005=3} become "1005:3 1074:10".
                rtcmPacketsFlow.tryEmit(
                    rtcmCounter.packagesMap.toMap().entries
                        .sortedBy { it.key }
                        .joinToString(" ") { "${it.key}:${it.value}" }
                )
            }
        }

        // Both children belong to retranslatorJob, so cancelling it stops the connection and the
        // forwarding together.
        retranslatorJob = scope.launch {
            launch {
                ntripConnectionManager.connectSource(
                    config.host,
                    config.port,
                    config.serialNumber,
                    config.login,
                    config.password,
                    config.mountPoint,
                    config.isGgaEnabled
                )
            }
            launch {
                // Collection begins 150 ms after the connect coroutine is launched.
                delay(150)
                ntripConnectionManager.ntripPackages.collect { chunk ->
                    val frames = frameSplitter.feed(chunk)
                    for (frame in frames) {
                        val type = frameSplitter.getType(frame)
                        usbDeviceManager.sendNtripData(frame)
                        rtcmCounter.addPacket(type)
                    }
                }
            }
        }
    }

    /**
     * This also works when nothing was started, because every job field is null-checked. The jobs
     * are cancelled first, before the splitter and counter are cleared.
     */
    fun stop() {
        retranslatorJob?.cancel()
        retranslatorJob = null
        locationJob?.cancel()
        locationJob = null
        statsJob?.cancel()
        statsJob = null
        frameSplitter.clear()
        rtcmCounter.clearPackets()
        rtcmPacketsFlow.tryEmit("")
        ntripConnectionManager.stopSocket()
        try {
            // USB stop errors are printed and swallowed, so stop() never throws from here.
            usbDeviceManager.stopRead()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyLocation(loc: Location) {
        ntripCoordinatesContainer.setFromLocation(loc)
        distanceManager.setCoordinates(loc.latitude, loc.longitude, loc.altitude)
    }

    /**
     * This hands out the manager's mutable flow itself, so callers can also emit into it.
     */
    fun observeStatus(): MutableSharedFlow<NtripConnectionStatus> = ntripConnectionManager.ntripStatusesFlow

    fun observeBytes(): MutableSharedFlow<Float> = ntripConnectionManager.bytesStreamFlow

    fun observeLog(): MutableSharedFlow<String> = ntripConnectionManager.observeLogFlow()

    fun observeRtcmPackets(): MutableSharedFlow<String> = rtcmPacketsFlow
}
