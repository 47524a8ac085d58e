/*
 * Serves one TCP client on its own HandlerThread, using the NTRIP caster replies built into this
 * class. start() reads request lines until one contains "GET /". A bare "/" path gets the fixed
 * source table and the socket is closed. A longer path gets "ICY 200 OK", and a Handler is bound
 * to this thread's looper. From then on, setInfo posts each byte array as a message, and the
 * looper thread writes it unchanged to the socket. Any read or write failure goes through
 * kickConnection, which closes the streams and socket and ends the looper.
 */
package com.dorreza.pidali.service.server

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket
import java.net.SocketException

class EchoServer(private val clientSocket: Socket) : HandlerThread("client_thread") {

    private var out: PrintWriter? = null
    private var input: BufferedReader? = null
    /**
     * Stays null until a mount point is requested, so setInfo drops any data sent before then.
     */
    var rtcmHandler: Handler? = null

    fun setInfo(byteArray: ByteArray) {
        rtcmHandler?.let { handler ->
            val message = Message.obtain()
            message.what = 1212
            message.obj = byteArray
            handler.sendMessage(message)
        }
    }

    /**
     * Closes the client's connection and ends its thread. The looper is null once the thread has
     * ended, e.g. after kickConnection.
     */
    fun stopClientHandler() {
        rtcmHandler?.removeCallbacks(this)
        clientSocket.close()
        interrupt()
        looper?.quitSafely()
        quit()
    }

    fun startCastingToClient() {
        // The looper exists here because start() has already started the thread, so socket writes
        // run on this thread rather than on the thread that calls setInfo.
        rtcmHandler = Handler(looper, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.obj !is ByteArray) return false

                try {
                    clientSocket.getOutputStream().write(msg.obj as ByteArray)
                } catch (ex: SocketException) {
                    ex.printStackTrace()
                    kickConnection()
                } catch (ioException: IOException) {
                    ioException.printStackTrace()
                    kickConnection()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    kickConnection()
                }
                return true
            }
        })
    }

    private fun kickConnection() {
        input?.close()
        out?.close()
        clientSocket.close()
        interrupt()
        looper?.quitSafely()
        quit()
    }

    override fun start() {
        super.start()

        out = PrintWriter(clientSocket.getOutputStream(), true)
        input = BufferedReader(InputStreamReader(clientSocket.getInputStream()))

        // isConnected stays true after close, so a kicked socket must end the loop too
        while (clientSocket.isConnected && !clientSocket.isClosed) {
            try {
                val inputLine = input?.readLine()
                // null is the client's EOF: no request will come.
                if (inputLine == null) { kickConnection(); break }
                val containRequest = inputLine.contains("GET /")

                if (containRequest) {
                    // The second space-separated token is the path: "GET /PIDALI HTTP/1.0" gives
                    // "/PIDALI" (length 7) and starts casting, while "GET / HTTP/1.0" gives "/"
                    // (length 1) and gets the source table.
                    val size = inputLine.split(" ").get(1).length

                    if (size > 1) {
                        clientSocket.getOutputStream().write("ICY 200 OK\r\n".toByteArray())
                        startCastingToClient()
                        // Leaving the loop stops reading, but the socket stays open for the
                        // looper's writes.
                        break
                    } else {
                        clientSocket.getOutputStream().write(SOURCE_TABLE_RESPONSE.toByteArray())
                        clientSocket.close()
                        break
                    }
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                // kickConnection closes the socket, so the loop condition then ends the read loop.
                kickConnection()
            }
        }
    }

    companion object {
        const val SOURCE_TABLE_RESPONSE =
            "SOURCETABLE 200 OK\r\nServer: NTRIP Caster PiDali.local\r\nConnection: close\r\nContent-Type: text/plain\r\nContent-Length: 90\r\n\r\nSTR;PIDALI;PiDali;0;0;0;0;PiDali;0;0.00000;0.00000;0;0;PiDali;0;0;N;0;0;\r\nENDSOURCETABLE\r\n"
    }
}
