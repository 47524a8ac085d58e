/*
 * Opens an NTRIP stream on a socket the caller supplies. It sends a GET request with Basic auth
 * for the mount point, reads the first response line and turns a non-200 status into a typed
 * exception. On success it loops, reading raw bytes and passing each chunk to dataCallback.
 * Progress and failures go out through statusCallback. isRunning is shared between the read loop
 * and the two stop methods: it is set only after the handshake, and clearing it stops a closed or
 * failed stream from being reported as a server drop.
 */
package com.dorreza.pidali.service.ntrip

import android.util.Base64
import com.dorreza.pidali.service.ntrip.exceptions.InternalErrorException
import com.dorreza.pidali.service.ntrip.exceptions.NotAllowedException
import com.dorreza.pidali.service.ntrip.exceptions.NotFoundException
import com.dorreza.pidali.service.ntrip.exceptions.UndefinedException
import java.io.DataInputStream
import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class NtripSocketConnection @Inject constructor(){
    /**
     * Runs on an IO-dispatcher thread during connectToSource, and on the caller's thread in the
     * stop methods; while it is null, statuses are dropped.
     */
    var statusCallback: ((NtripConnectionStatus) -> Unit)? = null

    /**
     * Kept so stopSocket can close it from another thread and end a blocked read.
     */
    var socket: Socket? = null
    var isRunning: Boolean = false
    /**
     * Gets a new array for each chunk, so it may keep the array while the read buffer is reused.
     */
    var dataCallback: ((ByteArray) -> Unit)? = null

    /**
     * Suspends until the stream ends. On a 401, 403, 404, 500 or undefined answer it reports the
     * matching status, closes the socket and returns without calling onConnected.
     */
    suspend fun connectToSource(
        socket: Socket,
        serialNumber: String,
        login: String,
        password: String,
        source: String,
        ntripLogger: NtripLogger,
        onConnected: (Unit) -> Unit) = withContext(Dispatchers.IO) {
        this@NtripSocketConnection.socket = socket
        statusCallback?.invoke(NtripConnectionStatus.Connecting)
        // The status line is read from the stream itself, byte by byte, so the stream bytes that
        // follow it in the same packet stay for the reads below.
        val ins = DataInputStream(socket.getInputStream())

        ntripLogger.addLog("Sending Auth Request.")
        // The request must be written before the status line is read, because the caster answers
        // only after receiving it.
        sendAuthPacket(socket, source, login, password)
        try {
            val response = retrieveFirstPacket(ins)
            ntripLogger.addLog("Server responded: \"$response\"")
        } catch (e: NotFoundException) {
            statusCallback?.invoke(NtripConnectionStatus.ReceiveNotFoundException(e))
            socket.close()
            ntripLogger.addLog("Server responded 404. Socket closed.")

            return@withContext
        } catch (e: NotAllowedException) {
            statusCallback?.invoke(NtripConnectionStatus.ReceiveNotAllowedException(e))
            socket.close()
            ntripLogger.addLog("Server responded 401 or 403. Socket closed.")
            return@withContext
        } catch (e: InternalErrorException) {
            statusCallback?.invoke(NtripConnectionStatus.ReceiveInternalErrorException(e))
            socket.close()
            ntripLogger.addLog("Server responded 500. Socket closed.")

            return@withContext
        } catch (e: UndefinedException) {
            statusCallback?.invoke(NtripConnectionStatus.ReceiveUndefinedException(e))
            socket.close()
            ntripLogger.addLog("Server responded undefined error. Socket closed.")

            return@withContext
        }
        // Connected and onConnected both come before isRunning is set.
        statusCallback?.invoke(NtripConnectionStatus.Connected)
        ntripLogger.addLog("Connected...")
        onConnected(Unit)
        isRunning = true
        delay(20)

        // Bits received within the current one-second window
        var counter = 0f
        var initTime = System.currentTimeMillis()
        // 64 KiB is only a request; the read buffer is sized from the value the socket reports
        // back.
        socket.setReceiveBufferSize(65536)
        val readBuffer = ByteBuffer.allocate(socket.receiveBufferSize)
        try {
            while (isActive) {
                val buff = readBuffer.array()
                // Blocks until at least one byte arrives, the stream ends (-1) or the socket is
                // closed.
                val res = ins.read(buff)
                when {
                    // A -1 after a stop matches no branch.
                    res == -1 && isRunning -> {
                        statusCallback?.invoke(NtripConnectionStatus.ServerClosedConnection)
                        break
                    }
                    res > 0 -> {
                        val readData = ByteArray(res)
                        System.arraycopy(buff, 0, readData, 0, res)
                        dataCallback?.invoke(readData)
                        // Counted in bits: a 150-byte chunk adds 1200.
                        counter += (res * 8).toFloat()
                        // Once 1000 ms have passed since the window began, the window restarts and
                        // the count goes back to zero.
                        if (System.currentTimeMillis() - initTime >= 1000) {
                            initTime = System.currentTimeMillis()
                            counter = 0f
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failed read that no stop caused ends the stream as the caster closing it does.
            if (isRunning) statusCallback?.invoke(NtripConnectionStatus.ServerClosedConnection)
            socket.close()
        }
    }

    @Throws(IOException::class)
    private fun retrieveFirstPacket(input: DataInputStream): String {
        // A caster that closes without a status line gives "", an undefined answer.
        @Suppress("DEPRECATION") val response = input.readLine() ?: ""
        // The raw line is reported before its code is checked, so listeners also see rejected
        // answers.
        statusCallback?.invoke(NtripConnectionStatus.ReceiveInitLine(response))
        when (extractStatusCode(response)) {
            200 -> return response
            404 -> throw NotFoundException("Not Found")
            // For example, "HTTP/1.1 401 Unauthorized" ends up here.
            403, 401 -> throw NotAllowedException("Not Allowed")
            500 -> throw InternalErrorException("Server Internal Error")
            else -> throw UndefinedException("Undefined Error")
        }
    }

    @Throws(IOException::class)
    private suspend fun sendAuthPacket(socket: Socket, source: String, login: String, password: String) {
        // NO_WRAP keeps the encoded "login:password" on one line, as the header value must be.
        val base64AuthString = Base64.encode(
            "$login:$password".encodeToByteArray(),
            Base64.NO_WRAP
        ).decodeToString().trim()
        val out = socket.getOutputStream()
        // The empty line after the Authorization header ends the request headers.
        out.write(
            ("GET /$source HTTP/1.0\r\n" +
                "User-Agent: NTRIP Checker\r\n" +
                "Authorization: Basic $base64AuthString\r\n\r\n").toByteArray()
        )
        statusCallback?.invoke(NtripConnectionStatus.SendInitAuthPacket)
    }

    private fun extractStatusCode(responseLine: String): Int? {
        // Matches only at the start of the line, in any letter case, with exactly one space before
        // three digits: "ICY 200 OK" gives 200, while "HTTP/2 200" gives null and so an undefined
        // error.
        val regex = Regex("^(HTTP/1\\.[01]|ICY) (\\d{3})", RegexOption.IGNORE_CASE)
        val matchResult = regex.find(responseLine)
        return matchResult?.groupValues?.get(2)?.toIntOrNull()
    }

    fun stopSocket() {
        // Cleared first, so the read that the close ends is not taken for a dropped stream.
        isRunning = false
        // socket stays null if connectToSource was never called; then only the status is sent.
        socket?.close()
        statusCallback?.invoke(NtripConnectionStatus.DisconnectByUser)
    }

    /**
     * Clears the flag and reports a user disconnect without closing the socket, so it does not
     * interrupt a blocked read.
     */
    fun sendStopStatus() {
        isRunning = false
        statusCallback?.invoke(NtripConnectionStatus.DisconnectByUser)
    }
}
