/*
 * Feeds USB data into two text streams for debugging. Each received chunk yields a formatted RSSI
 * label and, when the chunk is non-null, its bytes decoded as a string. start cancels any earlier
 * collector, launches a new one on the IO dispatcher, then starts the USB manager. stop halts
 * reading and cancels the collector.
 */
package com.dorreza.pidali.service.common

import android.content.Context
import com.dorreza.pidali.R
import com.dorreza.pidali.service.device.usb.UsbDeviceManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

class DebugProvider @Inject constructor(
    @ApplicationContext private val context: Context,
    private val usbDeviceManager: UsbDeviceManager,
) {

    var debugJob: Job? = null
    val debugFlow: MutableSharedFlow<String> = createStateFlow()

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    val rssiFlow: MutableSharedFlow<String> = createStateFlow()

    fun start() {
        debugJob?.cancel()
        debugJob = coroutineScope.launch {
            usbDeviceManager.dataFlow.collectLatest {
                // A missing or unparsable RSSI value is shown as NaN instead of the label being
                // skipped.
                val rssi = extractRssiSimple(it) ?: Double.NaN
                rssiFlow.tryEmit(context.getString(R.string.label_rssi_format, rssi))
                it?.decodeToString()?.let {
                    debugFlow.tryEmit(it)
                }
            }
        }
        usbDeviceManager.start()
    }

    fun extractRssiSimple(byteArray: ByteArray?): Double? {
        if (byteArray == null) return Double.NaN
        val pattern = "RSSI=".toByteArray()

        // indexOfSlice returns -1 when the marker is absent, which makes this pattern.size - 1;
        // the next check turns that into null.
        val rssiIndex = byteArray.indexOfSlice(pattern) + pattern.size
        if (rssiIndex < pattern.size) return null
        // Value runs up to the next space, or to the end of the data if there is none
        val rssiIndexEnd = byteArray.indexOfNext(rssiIndex, ' '.code.toByte()).let { if (it < 0) byteArray.size else it }

        // For "RSSI=-71 SNR=9" the range holds "-71", giving -71.0.
        return String(byteArray.copyOfRange(rssiIndex, rssiIndexEnd), Charsets.US_ASCII)
            .toDoubleOrNull()
    }

    // Helper: Finds start index of slice by comparing at each position
    fun ByteArray.indexOfSlice(slice: ByteArray, startIndex: Int = 0): Int {
        // If slice is longer than the array, the range is empty and -1 is returned.
        for (i in startIndex..(size - slice.size)) {
            if (this.slice(i until i + slice.size).toByteArray().contentEquals(slice)) {
                return i
            }
        }
        return -1
    }

    // Helper: Finds next occurrence of triggerByte from startIndex on
    fun ByteArray.indexOfNext(startIndex: Int, triggerByte: Byte): Int {
        for (i in startIndex until size) {
            if (this[i] == triggerByte) return i
        }
        return -1
    }
    fun stop() {
        usbDeviceManager.stopRead()
        debugJob?.cancel()
    }
}
