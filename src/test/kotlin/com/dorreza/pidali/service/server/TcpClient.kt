package com.dorreza.pidali.service.server

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.net.ConnectException
import java.net.Socket
import kotlin.concurrent.thread

/**
 * A TCP client of the app's server on 127.0.0.1:5002: connects once the server listens (it binds on a
 * thread of its own), sends its request (none if null) and keeps what the server sends, read on a thread.
 */
class TcpClient(request: String?) : Closeable {
    private val socket = connect()
    private val received = ByteArrayOutputStream()

    /** The server closed the connection. */
    @Volatile var ended = false

    init {
        if (request != null) socket.getOutputStream().write("$request\r\nUser-Agent: NTRIP test\r\n\r\n".toByteArray())
        thread(isDaemon = true) {
            val buffer = ByteArray(4096)
            try {
                while (true) {
                    val n = socket.getInputStream().read(buffer)
                    if (n < 0) break
                    synchronized(received) { received.write(buffer, 0, n) }
                }
            } catch (_: IOException) {
            }
            ended = true
        }
    }

    fun text() = String(synchronized(received) { received.toByteArray() }, Charsets.ISO_8859_1)

    /** The message types of the whole RTCM 3 frames sent after the ICY 200 OK line; each must start with 0xD3. */
    fun rtcmTypes(): List<Int> {
        val b = synchronized(received) { received.toByteArray() }
        val types = mutableListOf<Int>()
        var i = ICY.length
        while (i + 6 <= b.size) {
            check(b[i] == 0xD3.toByte()) { "not an RTCM 3 frame at byte $i" }
            val length = (b[i + 1].toInt() and 3 shl 8) or (b[i + 2].toInt() and 0xFF)
            if (i + length + 6 > b.size) break
            types += (b[i + 3].toInt() and 0xFF shl 4) or (b[i + 4].toInt() and 0xFF shr 4)
            i += length + 6
        }
        return types
    }

    override fun close() = socket.close()

    companion object {
        const val PORT = 5002
        const val ICY = "ICY 200 OK\r\n"

        private fun connect(): Socket {
            val end = System.currentTimeMillis() + 5_000
            while (true) {
                try {
                    return Socket("127.0.0.1", PORT)
                } catch (e: ConnectException) {
                    if (System.currentTimeMillis() > end) throw e
                    Thread.sleep(20)
                }
            }
        }
    }
}
