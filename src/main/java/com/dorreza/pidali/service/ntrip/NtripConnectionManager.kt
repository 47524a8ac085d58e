/*
 * Runs one NTRIP caster session at a time. connectSource tears down any previous session and
 * checks the network. When GGA is enabled it also checks that coordinates are stored, then opens a
 * TCP socket on the IO dispatcher and hands it to NtripSocketConnection. Status callbacks feed
 * ntripStatusesFlow and clear isRunning on error or disconnect, while data callbacks feed
 * ntripPackages and the bytes-per-second meter in bytesStreamFlow. The socket field is shared by
 * the connect path, the GGA start callback and stopSocket, and closeSocketSafely resets it to
 * null. Source table requests are passed straight through to NtripSourceTableFetcher.
 */
package com.dorreza.pidali.service.ntrip

import android.app.Application
import com.dorreza.pidali.service.common.createStateFlow
import com.dorreza.pidali.service.common.isNetworkAvailable
import com.dorreza.pidali.service.parser.CnbMessage42
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class NtripConnectionManager @Inject constructor(
    private val application: Application,
    private val ntripSourceTableFetcher: NtripSourceTableFetcher,
    private val ntripSocketConnection: NtripSocketConnection,
    private val ntripGGAClient: NtripGGAClient,
    private val ntripLogger: NtripLogger,
    private val ntripCoordinatesContainer: NtripCoordinatesContainer
) {
    /**
     * Assigned before connecting and reset to null by closeSocketSafely on stop or failure.
     */
    private var socket: Socket? = null
    val ntripStatusesFlow: MutableSharedFlow<NtripConnectionStatus> = createStateFlow<NtripConnectionStatus>().apply {
        tryEmit(NtripConnectionStatus.Disconnected)
    }
    /**
     * Carries raw packets from the caster. With no replay, late subscribers miss earlier packets.
     * Once 64 packets are waiting, the oldest is dropped, so tryEmit from the socket callback
     * always succeeds.
     */
    var ntripPackages = MutableSharedFlow<ByteArray>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Holds the latest incoming data rate in bytes per second. It is seeded with 0 and set back to
     * 0 on each failure path of connectSource.
     */
    val bytesStreamFlow = MutableSharedFlow<Float>(
        replay = 1, // Store last value for new subscribers
        extraBufferCapacity = 1
    ).apply {
        tryEmit(0f)
    }

    /**
     * These track the current rate window and are used only by trackIncomingBytes. The first
     * window therefore starts when the manager is built, not when a connection begins.
     */
    private var bytesInCurrentSecond = 0
    private var secondWindowStartMs = System.currentTimeMillis()

    /**
     * Written by the status callback and by the connect and stop paths, which may run on different
     * threads. The volatile flag lets isRunning() see the latest write.
     */
    @Volatile
    private var isRunning = false

    suspend fun getSourceTable(
        host: String,
        port: Int,
        serialNumber: String,
        coordinates: Array<Double>?
    ): NtripSourceTableFetcher.SourcetableData {
        return ntripSourceTableFetcher.getSourceTable(
            host,
            port,
            serialNumber,
            coordinates = coordinates
        )
    }

    suspend fun getSourceTable(
        casterId: Long,
        serialNumber: String,
    ): NtripSourceTableFetcher.SourcetableData {
        return ntripSourceTableFetcher.getSourceTable(
            casterId = casterId,
            serialNumber = serialNumber
        )
    }

    suspend fun getCachedSourceTable(
        casterId: Long,
    ): NtripSourceTableFetcher.SourcetableData {
        return ntripSourceTableFetcher.getCachedSourceTable(
            casterId = casterId
        )
    }

    suspend fun connectSource(
        host: String,
        port: Int,
        serialNumber: String,
        login: String,
        password: String,
        source: String,
        isGgaEnabled: Boolean
    ) {
        // Tears down any earlier session and its GGA client before starting a new one.
        stopSocket()
        ntripLogger.clearLog()
        val context = application.applicationContext

        if (context.isNetworkAvailable()) {
            // With GGA enabled but no stored coordinates, no socket is opened. NoCoordinatesForGGA
            // is emitted, then Disconnected 100 ms later.
            if (isGgaEnabled && !ntripCoordinatesContainer.checkCoordinates()) {
                ntripStatusesFlow.tryEmit(NtripConnectionStatus.NoCoordinatesForGGA)
                ntripLogger.addLog("No coordinates for GGA.")
                ntripLogger.addLog("Connection closed.")
                delay(100)
                ntripStatusesFlow.tryEmit(NtripConnectionStatus.Disconnected)
                bytesStreamFlow.tryEmit(0f)
                isRunning = false
            } else {
                isRunning = true
                try {
                    connectToSource(
                        host,
                        port,
                        serialNumber,
                        login,
                        password,
                        source,
                        onConnected = {
                            socket?.let {
                                // Runs when NtripSocketConnection reports the connection is up.
                                // The GGA client gets the same socket, and this is skipped if the
                                // socket has already been cleared.
                                if (isGgaEnabled) {
                                    ntripGGAClient.startGGAClient(it)
                                }
                            }
                        }
                    )
                } catch (e: IOException) {
                    // Every failure, whether I/O or not, ends the session the same way: isRunning
                    // is cleared, the socket closed, a stop status sent and the rate reset to 0.
                    // The exception is not rethrown to the caller.
                    isRunning = false
                    closeSocketSafely()
                    ntripSocketConnection.sendStopStatus()
                    bytesStreamFlow.tryEmit(0f)
                    e.printStackTrace()
                }
              catch (e: Exception) {
                    isRunning = false
                    closeSocketSafely()
                    ntripSocketConnection.sendStopStatus()
                    bytesStreamFlow.tryEmit(0f)
                    e.printStackTrace()
                }
            }
        } else {
            // No socket is opened here, and isRunning stays false from the stopSocket call above.
            ntripStatusesFlow.tryEmit(NtripConnectionStatus.NoInterntetException)
            bytesStreamFlow.tryEmit(0f)
            ntripLogger.addLog("No Internet Connection...")
            ntripLogger.addLog("Connection closed.")
        }

    }

    /**
     * Runs on Dispatchers.IO because Socket.connect blocks, waiting up to 50,000 ms for the TCP
     * connection. On any exception it closes the socket and rethrows, so the handlers in
     * connectSource can reset state.
     */
    private suspend fun connectToSource(
        casterHost: String,
        port: Int,
        serialNumber: String,
        username: String,
        password: String,
        selectedPoint: String,
        onConnected: (Unit) -> Unit
    ): Unit = withContext(Dispatchers.IO) {
        closeSocketSafely()
        try {
            // Assigned before connecting so onConnected and stopSocket can reach it
            socket = Socket()
            socket!!.apply {
                connect(InetSocketAddress(casterHost, port), 50_000)
                ntripLogger.addLog("Start to connecting to $casterHost:$port")
                // The callbacks are installed after the TCP connect but before
                // NtripSocketConnection.connectToSource is called.
                ntripSocketConnection.statusCallback = {
                    if (it.isErrorOrDisconnect()) {
                        isRunning = false
                    }
                    ntripStatusesFlow.tryEmit(it)
                }
                ntripSocketConnection.dataCallback = {
                    trackIncomingBytes(it.size)
                    ntripPackages.tryEmit(it)
                }
                ntripSocketConnection.connectToSource(
                    this@apply,
                    serialNumber,
                    username,
                    password,
                    selectedPoint,
                    ntripLogger,
                    onConnected
                )
            }
        } catch (e: Exception) {
            closeSocketSafely()
            throw e
        }
    }

    fun setCoordinates(cnbMessage42: CnbMessage42) {
        ntripCoordinatesContainer.setCoords(cnbMessage42)
    }

    /**
     * Closes the socket if it is still open. The finally block clears the field even when close
     * throws, so a later connect starts from null.
     */
    private fun closeSocketSafely() {
        try {
            socket?.takeIf { !it.isClosed }?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            socket = null
        }
    }

    /**
     * Stops the GGA client first, then the connection, then closes the socket. bytesStreamFlow is
     * not reset here.
     */
    fun stopSocket() {
        ntripGGAClient.stopGGAClient()
        ntripSocketConnection.stopSocket()
        closeSocketSafely()
        ntripLogger.addLog("Connection closed by user...")
        isRunning = false
    }

    /**
     * Adds each packet to the current window and emits a rate only after at least 1,000 ms, scaled
     * by the actual elapsed time. For example, 3,000 bytes over 1,500 ms emits 2,000 bytes/s. With
     * no incoming data nothing is emitted, so the last rate remains.
     */
    private fun trackIncomingBytes(size: Int) {
        bytesInCurrentSecond += size

        val now = System.currentTimeMillis()
        val elapsed = now - secondWindowStartMs

        if (elapsed >= 1_000L) {
            val bytesPerSecond = bytesInCurrentSecond * 1_000f / elapsed
            bytesStreamFlow.tryEmit(bytesPerSecond)
            secondWindowStartMs = now
            bytesInCurrentSecond = 0
        }
    }

    /**
     * True from the start of a connection attempt until stop, failure, or an error or disconnect
     * status.
     */
    fun isRunning(): Boolean = isRunning

    fun observeLogFlow() = ntripLogger.logFlow
}
