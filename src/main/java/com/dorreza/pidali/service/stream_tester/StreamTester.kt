/*
 * Feeds raw chunks from a USB device into a parser, which publishes the RTCM headers it finds, and
 * exposes a count of those headers. startTest resets the parser, starts the device and launches a
 * collector on the IO dispatcher. stopTest stops reading, cancels that collector and clears the
 * parser again.
 */
package com.dorreza.pidali.service.stream_tester

import com.dorreza.pidali.service.common.countItems
import com.dorreza.pidali.service.device.usb.UsbDeviceManager
import com.dorreza.pidali.service.parser.MainParser
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

class StreamTester @Inject constructor(private val usbDeviceManager: UsbDeviceManager) {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    var testerJob: Job? = null
    var parserJob: Job? = null

    val bytesCountFlow = MutableSharedFlow<Float>(replay = 1, extraBufferCapacity = 1)
    val parser = MainParser()
    val headersFlow = countItems(parser.rtcmHeaderFlow)

    fun startTest() {
        // Cancelling the earlier jobs and clearing the parser first keeps a repeated startTest
        // from leaving two collectors appending the same data.
        testerJob?.cancel()
        parserJob?.cancel()
        parser.clearFlow()

        usbDeviceManager.start()

        testerJob = coroutineScope.launch {
            // Null values from the device flow are skipped, and each non-null chunk is appended to
            // the parser buffer.
            usbDeviceManager.dataFlow.collectLatest { newValue ->
                if (newValue != null) {
                    parser.appendBuffer(newValue)
                }
            }

        }

    }

    fun stopTest() {
        usbDeviceManager.stopRead()
        // Clears the callback as well as stopping the read, so the device manager holds no handler
        // once the test ends.
        usbDeviceManager.onData = null

        testerJob?.cancel()
        parserJob?.cancel()
        parser.clearFlow()
    }
}
