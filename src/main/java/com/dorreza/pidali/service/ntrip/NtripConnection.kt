/*
 * Keeps one TCP link to an NTRIP caster and pushes correction bytes through it. openSocket
 * connects, sends a SOURCE handshake built by getInitData and reads one reply line; sendData then
 * writes raw bytes only while that handshake succeeded and no reconnect is pending. On a write
 * failure sendData sets the reconnect flag and calls reconnect, which reopens with the host, port
 * and credentials openSocket stored. State changes go out on ntripConnectionFlow, the caster's
 * rejection text on ntripError, and the running byte count on ntripBytesSent.
 */
package com.dorreza.pidali.service.ntrip

import com.dorreza.pidali.service.common.createEventFlow
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates

class NtripConnection @Inject constructor() {

    private var socket: Socket? = null

    private var isSuccessfulConnected = false
    private var dataInputStream: BufferedReader? = null

    private var connectionStatus = NtripConnectionState.DISCONNECTED
    private var port: Int? = null
    private var login: String? = null
    private var password: String? = null
    private var host: String? = null
    private var reconnect = false
    /**
     * Keeps the last two states for new collectors, with room for one more pending emission beyond
     * them.
     */
    val ntripConnectionFlow = MutableSharedFlow<NtripConnectionState>(2, 1)
    var startTime : Long = 0L
    val ntripError = createEventFlow<String>()

    val ntripBytesSent = MutableStateFlow(0L)


    /**
     * Every assignment is mirrored into ntripBytesSent, so the reset in closeSocket also shows 0
     * to observers.
     */
    private var bytesSent by Delegates.observable(0L) { _, _, newValue ->
        ntripBytesSent.value = newValue
    }

    init {
        // Seeds the replay cache with DISCONNECTED; with no collector yet, tryEmit only has to
        // store the value for replay.
        ntripConnectionFlow.tryEmit(connectionStatus)
    }
    /**
     * Builds the source-side handshake: a SOURCE line carrying the password and a mount point,
     * then agent and STR headers and blank lines that end the header block. With login "12" the
     * mount point is "PiGO12".
     */
    fun getInitData(login: String, password: String): String {
        val mountPoint = "PiGO${ login }"
        return  "SOURCE $password $mountPoint\r\nSource-Agent: NTRIP PiSun\r\nSTR: " +
                "RTCM3;RTCM 3;;2;GPS+GLONASS+GALILEO+BDS;PiGO;RUS;0.00;0.00;1;0;PiGO;;B;Y;;\r\n\r\n\r\n"
    }

    /**
     * Returns false at once for port -1; connect and read failures are not caught here, so they
     * reach the caller or the catch blocks in reconnect.
     */
    suspend fun openSocket(host: String?, port: Int, login: String?, password: String?): Boolean = withContext(Dispatchers.IO){
        if (port == -1) return@withContext false

        // Drops any earlier link before the stored settings are replaced.
        socket?.close()

        this@NtripConnection.host = host
        this@NtripConnection.port = port
        this@NtripConnection.login = login
        this@NtripConnection.password = password


        socket = Socket()
        socket?.keepAlive = false
        socket?.tcpNoDelay = false
        // The connection attempt gives up after 1000 ms.
        socket?.connect(InetSocketAddress(this@NtripConnection.host, this@NtripConnection.port?:1234), 1000)
        dataInputStream = BufferedReader(InputStreamReader(socket!!.getInputStream()))

        socket?.getOutputStream()?.write(getInitData(login ?: "", password ?: "").encodeToByteArray())

        // Blocks until the caster sends its first line; only a line containing "ICY 200 OK" counts
        // as accepted, and anything else, or null at end of stream, is an error.
        val res = dataInputStream?.readLine()
        isSuccessfulConnected = res?.contains("ICY 200 OK") == true

        if(isSuccessfulConnected){
            socket?.keepAlive = true
            connectionStatus = NtripConnectionState.CONNECTED
            ntripConnectionFlow.emit(connectionStatus)
            // The flag is cleared on both outcomes, so the loop in reconnect ends after any
            // attempt that gets a reply.
            reconnect = false
            // Marks when this connection was accepted.
            startTime = System.currentTimeMillis()
        }else{
            connectionStatus = NtripConnectionState.ERROR
            ntripConnectionFlow.emit(connectionStatus)
            // Publishes the caster's reply line, or "Error" when the stream ended without one.
            ntripError.tryEmit(res?:"Error")
            reconnect = false
        }

        return@withContext isSuccessfulConnected
    }

    suspend fun closeSocket(){
        withContext(Dispatchers.IO){
            // The counter is reset even when there is no socket to close.
            bytesSent = 0L
            if (socket == null) return@withContext

            if (socket?.isClosed == true) {
                socket = null
                return@withContext
            }

            try {
                reconnect = false
                isSuccessfulConnected = false
                connectionStatus = NtripConnectionState.DISCONNECTED
                ntripConnectionFlow.emit(connectionStatus)
                socket?.close()
            } catch (e : SocketException) {
                e.printStackTrace()
            } catch (e : IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even if close threw, so the socket is always dropped and observers receive
                // DISCONNECTED a second time.
                socket = null
                connectionStatus = NtripConnectionState.DISCONNECTED
                ntripConnectionFlow.emit(connectionStatus)
            }
        }
    }

    suspend fun reconnect(){
        // Repeats only while openSocket throws, since openSocket clears the flag whenever it gets
        // a reply.
        while (reconnect) {
            try {
                socket?.close()
                openSocket(host, port?:8765, login, password)
                delay(1000)
            } catch (e: SocketException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
                logExceptions(e)
            } catch (e: Exception) {
                e.printStackTrace()
                logExceptions(e)
            }
        }
    }


    suspend fun sendData(data: ByteArray){
        // Data arriving while the flag is set or before a successful handshake is dropped, not
        // queued.
        if (reconnect) return
        if (!isSuccessfulConnected) return

        // Counted before the write, so a failed write is still counted; two 512-byte sends show
        // 1024.
        bytesSent += data.size
        if (socket?.isClosed == false){
            try {
                socket?.getOutputStream()?.write(data)
                // A successful write after an error state restores CONNECTED.
                if (connectionStatus != NtripConnectionState.CONNECTED){
                    connectionStatus = NtripConnectionState.CONNECTED
                    ntripConnectionFlow.emit(connectionStatus)
                }
            }catch (e: SocketException){
                e.printStackTrace()
                logExceptions(e)
                // reconnect runs inside this call, so sendData suspends until the reconnect loop
                // ends.
                reconnect = true
                ntripConnectionFlow.emit(NtripConnectionState.ERROR)
                // Without a stored host or port the flag stays set, so later sendData calls return
                // at once.
                if (host == null || port == null) return
                reconnect()
            } catch (e: IOException) {
                e.printStackTrace()
                reconnect = true
                connectionStatus = NtripConnectionState.ERROR
                ntripConnectionFlow.emit(connectionStatus)
                reconnect()
            } catch (e: Exception) {
                e.printStackTrace()
                logExceptions(e)
                connectionStatus = NtripConnectionState.ERROR
                ntripConnectionFlow.emit(connectionStatus)
            }
        }
    }

    private fun logExceptions(e : Exception){
        val currentTime = System.currentTimeMillis()
        val l = currentTime - startTime
    }
}
