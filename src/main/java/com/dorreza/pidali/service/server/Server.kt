/*
 * Runs a TCP caster on port 5002 and relays packets from the USB device to the most recently
 * connected client. startServer starts a collector on dataFlow that hands each non-null packet to
 * the current EchoServer, then starts the device reader. If no accept thread exists yet, it opens
 * the server socket and accepts clients on a new thread. Each accepted socket replaces the
 * previous handler, whose connection is stopped first. stopServer clears running and closes the
 * server socket, which ends the blocked accept, then resets the counters and cancels the
 * collector.
 */
package com.dorreza.pidali.service.server

import android.content.Context
import android.os.Handler

import com.dorreza.pidali.service.device.usb.UsbDeviceManager

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.IOException
import java.net.ServerSocket
import java.net.SocketException

import javax.inject.Inject

import kotlin.concurrent.thread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

class Server @Inject constructor(
    @ApplicationContext private val context: Context,
    private val usbDeviceManager: UsbDeviceManager
) {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * replay = 1 with one extra buffer slot lets tryEmit succeed without suspending and gives new
     * collectors the latest value.
     */
    val bytesCountFlow = MutableSharedFlow<Float>(replay = 1, extraBufferCapacity = 1)
    val bytesFlow = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 1)
    val acceptedConnectionsFlow =
        MutableSharedFlow<Int>(replay = 1, extraBufferCapacity = 1)

    private var handler: Handler? = null
    var serverJob: Job? = null

    //region Variables
    var onErrorConnectionListener: (() -> Unit)? = null
    var onErrorStopListener: (() -> Unit)? = null
    var running = false
    var acceptedConnections = 0
    private var clientHandler: EchoServer? = null
    private var server: ServerSocket? = null
    private var serverThread: Thread? = null
    private var byteCount: Long = 0
    //endregion

    fun startServer() {
        running = true
        serverJob = coroutineScope.launch {
            // setInfo only posts a message, so each packet is handed over at once.
            usbDeviceManager.dataFlow.collectLatest {
                it?.let { packet -> clientHandler?.setInfo(packet) }
            }
        }

        // A failure to start the device is only logged, and the server still starts.
        try {
            usbDeviceManager.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (serverThread == null) {
            serverThread = thread {
                try {
                    // A backlog of 0 lets ServerSocket choose its default queue length.
                    server = ServerSocket(5002, 0)
                    server?.reuseAddress = true
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The port could not be bound: stop and tell the service.
                    stopServer()
                    onErrorStopListener?.invoke()
                    return@thread
                }

                try {
                    while (running) {
                        // accept blocks here, and closing the socket in stopServer makes it throw
                        // SocketException, which ends this thread.
                        val c = server?.accept()

                        if (c != null) {
                            // Counted on this one accepting thread. The data goes to the newest
                            // client, so the one before it is let go.
                            acceptedConnections += 1
                            acceptedConnectionsFlow.tryEmit(acceptedConnections)
                            clientHandler?.stopClientHandler()
                            val handler = EchoServer(c)
                            clientHandler = handler
                            // start() blocks in the client's read loop, so it runs on its own
                            // thread and this thread goes on accepting.
                            thread {
                                handler.start()
                            }
                        }
                    }
                    server?.close()
                } catch (ie: SocketException) {
                    ie.printStackTrace()
                }
            }
        }
    }

    fun stopServer() {
        running = false
        // The device reader stays on: the stream test shares it.
        server?.close()
        byteCount = 0
        bytesCountFlow.tryEmit(0f)
        acceptedConnections = 0
        acceptedConnectionsFlow.tryEmit(acceptedConnections)

        serverJob?.cancel()
        clientHandler?.stopClientHandler()
        clientHandler = null

        serverThread?.interrupt()
        // Clearing the reference lets the next startServer create a new accept thread.
        serverThread = null
    }

    /**
     * Unlike stopServer, this releases the device reader.
     */
    fun disconnect() {
        usbDeviceManager.dispose()
    }

    companion object {
        private const val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
    }
}
