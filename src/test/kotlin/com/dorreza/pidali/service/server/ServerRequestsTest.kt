/*
 * Connects MainService to the radio from RadioFixture, starts its server through the binder before
 * each test and stops it after, then talks to it with TcpClient. The tests cover the source table
 * at the root, clients that leave early or mid-stream, and a newer client taking the stream over.
 * Threads that serve a client are found by their name.
 */
package com.dorreza.pidali.service.server

import com.dorreza.pidali.RadioFixture
import com.dorreza.pidali.RadioFixture.Companion.binder
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.service.MainService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server's answers to its clients on 127.0.0.1:5002, started through MainService with the radio connected. */
@RunWith(RobolectricTestRunner::class)
class ServerRequestsTest {
    @get:Rule val fixture = RadioFixture()
    private lateinit var service: MainService

    @Before
    fun startServer() {
        service = fixture.connectService()
        service.binder.startServer()
    }

    @After
    fun stopServer() = service.binder.stopServer()

    /** The server's threads that serve one client each. */
    private fun clientThreads() = Thread.getAllStackTraces().keys.filter { it.name == "client_thread" && it.isAlive }.toSet()

    @Test
    fun rootGetsTheSourceTableWithItsPidaliLineAndTheConnectionCloses() {
        val client = TcpClient("GET / HTTP/1.0")
        awaitUntil("the server to close the connection") { client.ended }
        // Head and body split at the first blank line; Content-Length must equal the body's
        // length, which text() reads one char per byte.
        val (head, body) = client.text().split("\r\n\r\n", limit = 2)
        assertTrue(head, head.startsWith("SOURCETABLE 200 OK\r\n"))
        assertTrue(head, "\r\nContent-Length: ${body.length}" in head)
        assertTrue(body, body.startsWith("STR;PIDALI;PiDali;"))
        assertTrue(body, body.endsWith("\r\nENDSOURCETABLE\r\n"))
    }

    @Test
    fun aClientThatLeavesBeforeItsRequestOrWhileStreamingIsLetGoAndTheNextIsServed() {
        // Threads already running are subtracted, so only this test's client threads count.
        val before = clientThreads()
        // A client that sends nothing still gets a thread, and closing it must end that thread.
        val silent = TcpClient(null)
        awaitUntil("a thread for the client") { (clientThreads() - before).isNotEmpty() }
        silent.close()
        awaitUntil("the server to let it go") { (clientThreads() - before).isEmpty() }

        val streamed = TcpClient("GET /PIDALI HTTP/1.0")
        awaitUntil("its frames") { streamed.rtcmTypes().isNotEmpty() }
        streamed.close()
        awaitUntil("the server to let it go") { (clientThreads() - before).isEmpty() }

        TcpClient("GET /PIDALI HTTP/1.0").use { next ->
            awaitUntil("the next client's frames") { next.rtcmTypes().isNotEmpty() }
            // After the two clients have left, a new one still gets the ICY line first and then
            // frames.
            assertEquals(TcpClient.ICY, next.text().substring(0, TcpClient.ICY.length))
        }
    }

    @Test
    fun aNewClientTakesTheStreamFromTheOneBeforeAndStopLetsItGo() {
        val first = TcpClient("GET /PIDALI HTTP/1.0")
        awaitUntil("its frames") { first.rtcmTypes().isNotEmpty() }
        val second = TcpClient("GET /PIDALI HTTP/1.0")
        // Only one client streams at a time: the second's arrival closes the first, and stopServer
        // closes the second.
        awaitUntil("the first client let go") { first.ended }
        awaitUntil("the second client's frames") { second.rtcmTypes().isNotEmpty() }
        service.binder.stopServer()
        awaitUntil("the second client let go") { second.ended }
    }
}
