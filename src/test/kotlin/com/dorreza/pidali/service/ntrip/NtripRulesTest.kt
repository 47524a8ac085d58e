/*
 * Tests the NTRIP client side, against NtripCaster on PORT with a user, a password and a source
 * table, and against bare local sockets. It covers the source table that MainService's connection
 * manager fetches and orders, the status each caster reply maps to, the bytes a stream delivers
 * and how its end is reported, the GGA sentence NtripGGAClient sends, and how RtcmFrameSplitter
 * cuts frames out of chunked input. Statuses go to CopyOnWriteArrayList because the callbacks run
 * on the IO dispatcher while the test thread reads them.
 */
package com.dorreza.pidali.service.ntrip

import android.location.Location
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.service.MainService
import com.dorreza.pidali.service.parser.RtcmFrameSplitter
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standins.ntrip.NtripCaster
import standins.radio.Rtcm3

/** The rules the retranslator's jobs rest on: the source table, the caster's reply, the GGA sentence, RTCM frames. */
@RunWith(RobolectricTestRunner::class)
class NtripRulesTest {
    /**
     * The source table has one CAS line, one NET line and four STR streams; MSK0 and MSK1 share
     * coordinates, while TVER and SPB1 lie farther off.
     */
    private val caster = NtripCaster(
        PORT, "pidali", "s3cret",
        "CAS;caster.pidt.net;2101;PiDali;PiDali;0;RUS;55.75;37.62;0.0.0.0;0;http://pidt.net",
        "NET;ASTRA;PiDali;B;N;none;none;none;none",
        "STR;TVER;Tver;RTCM 3.2;1005(1);2;GPS;PIDT;RUS;56.86;35.90;0;0;gen;none;B;N;9600;",
        "STR;MSK1;Moscow;RTCM 3.2;1005(1);2;GPS;PIDT;RUS;55.75;37.62;0;0;gen;none;B;N;9600;",
        "STR;MSK0;Moscow;RTCM 3.2;1005(1);2;GPS;PIDT;RUS;55.75;37.62;0;0;gen;none;B;N;9600;",
        "STR;SPB1;Saint Petersburg;RTCM 3.2;1005(1);2;GPS;PIDT;RUS;59.93;30.33;0;0;gen;none;B;N;9600;",
    )

    /**
     * Each test makes its own caster on the same PORT, so the last one must close before the next
     * binds.
     */
    @After
    fun closeCaster() = caster.close()

    private fun sourceTable(coordinates: Array<Double>?) = runBlocking {
        Robolectric.buildService(MainService::class.java).create().get().ntripConnectionManager
            .getSourceTable("caster.pidt.net", PORT, "0038", coordinates)
    }

    @Test
    fun sourceTableKeepsTheStreamsNearestFirstOrByNameWithoutAPosition() {
        val near = sourceTable(arrayOf(55.70, 37.50, 150.0))
        assertEquals(NtripSourceTableFetcher.SourcetableResult.SUCCESS, near.result)
        assertEquals(listOf("MSK0", "MSK1", "TVER", "SPB1"), near.list!!.map { it.name })
        val (msk0, msk1, tver) = near.list!!
        assertEquals(msk0.distance, msk1.distance, 0.0)
        // Distances are in km: 0.05° of latitude is about 5.6 km and 0.12° of longitude at 55.7°
        // about 7.5 km, giving 9.3 km; the tie with MSK1 is ordered by name.
        assertEquals(9.3, msk1.distance, 0.1)
        assertTrue(tver.distance > 100)

        // All-zero coordinates count as no position: streams sort by name and each distance stays
        // 0.0, which toString shows in brackets.
        val none = sourceTable(arrayOf(0.0, 0.0, 0.0))
        assertEquals(listOf("MSK0", "MSK1", "SPB1", "TVER"), none.list!!.map { it.name })
        assertEquals(listOf("MSK0 [0.0]", "MSK1 [0.0]", "SPB1 [0.0]", "TVER [0.0]"), none.list!!.map { it.toString() })
    }

    /** The status that the caster's reply to GET /[mountPoint] ends in. */
    private fun replyTo(mountPoint: String, password: String = "s3cret"): NtripConnectionStatus {
        val statuses = CopyOnWriteArrayList<NtripConnectionStatus>()
        val socket = Socket("caster.pidt.net", PORT)
        val connection = NtripSocketConnection().apply { statusCallback = { statuses += it } }
        runBlocking {
            val stream = launch(Dispatchers.IO) {
                // runCatching lets the job end quietly however connectToSource ends, including
                // when the socket is closed under it; the statuses carry the outcome.
                runCatching { connection.connectToSource(socket, "", "pidali", password, mountPoint, NtripLogger()) {} }
            }
            // Polls every 20 ms until the connection streams or the job ends, as it does after a
            // refused reply; closing the socket then ends a streaming connection.
            while (statuses.none { it is NtripConnectionStatus.Connected } && stream.isActive) Thread.sleep(20)
            socket.close()
        }
        // The status after ReceiveInitLine is what the reply line mapped to; with no
        // ReceiveInitLine, indexOfFirst gives -1 and the first status is returned.
        return statuses[statuses.indexOfFirst { it is NtripConnectionStatus.ReceiveInitLine } + 1]
    }

    @Test
    fun theCastersReplyLineIsMappedToItsStatus() {
        assertEquals(NtripConnectionStatus.Connected, replyTo("MSK1"))
        assertEquals(NtripConnectionStatus.ReceiveNotAllowedException::class, replyTo("MSK1", password = "wrong")::class)
        assertEquals(NtripConnectionStatus.ReceiveNotFoundException::class, replyTo("NONE")::class)
        // An empty mount point gets the source table reply, which is no stream answer.
        assertEquals(NtripConnectionStatus.ReceiveUndefinedException::class, replyTo("")::class) // SOURCETABLE 200 OK
        caster.setSourceFailed("MSK1", true)
        assertEquals(NtripConnectionStatus.ReceiveInternalErrorException::class, replyTo("MSK1")::class)
    }

    /**
     * NtripSocketConnection against a caster on a local port that reads the request, sends [answer] in one write and
     * closes, or resets the connection (RST) once the stream runs if [reset]; gives the statuses and the stream's bytes.
     */
    private fun streamFrom(answer: ByteArray, reset: Boolean = false): Pair<List<NtripConnectionStatus>, ByteArray> {
        val statuses = CopyOnWriteArrayList<NtripConnectionStatus>()
        val received = ByteArrayOutputStream()
        val connection = NtripSocketConnection().apply {
            statusCallback = { statuses += it }
            dataCallback = { synchronized(received) { received.write(it) } }
        }
        // Port 0 picks a free port; the client connects and is accepted before connectToSource
        // starts, so both ends exist from the start.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            val socket = Socket("127.0.0.1", server.localPort)
            val client = server.accept()
            runBlocking {
                val stream = launch(Dispatchers.IO) {
                    runCatching { connection.connectToSource(socket, "", "pidali", "s3cret", "MSK1", NtripLogger()) {} }
                }
                val request = client.getInputStream().bufferedReader()
                while (request.readLine().isNotEmpty()) Unit
                client.getOutputStream().write(answer)
                if (reset) {
                    awaitUntil("the stream") { statuses.any { it is NtripConnectionStatus.Connected } }
                    // The pause lets the client reach its read loop; linger 0 makes close send a
                    // reset instead of a normal close.
                    Thread.sleep(200)
                    client.setSoLinger(true, 0)
                }
                client.close()
                // join waits for connectToSource to finish, so the statuses and bytes returned are
                // complete.
                stream.join()
            }
        }
        return statuses to synchronized(received) { received.toByteArray() }
    }

    @Test
    fun theStreamStartsRightAfterTheStatusLineAndEachEndIsReported() {
        val frame = Rtcm3.stationPosition(2003, 2849000.1234, 2195000.5678, 5249000.9012)
        val (statuses, bytes) = streamFrom("ICY 200 OK\r\n".toByteArray() + frame)
        // The stream starts with the first byte after the status line's CRLF; nothing of that line
        // reaches dataCallback.
        assertEquals(frame.toList(), bytes.toList())
        assertEquals(NtripConnectionStatus.ServerClosedConnection, statuses.last())
        // Closed without a status line: an undefined answer
        assertEquals(NtripConnectionStatus.ReceiveUndefinedException::class, streamFrom(ByteArray(0)).first.last()::class)
        // A reset while streaming ends the stream as a close does
        assertEquals(NtripConnectionStatus.ServerClosedConnection, streamFrom("ICY 200 OK\r\n".toByteArray(), reset = true).first.last())
    }

    /** What NtripGGAClient sends for the phone's location, as the caster reads it. */
    private fun ggaFor(lat: Double, lon: Double): String {
        val container = NtripCoordinatesContainer()
        // A zero latitude leaves the container empty, so no sentence is sent and the caster reads
        // an empty string.
        if (lat != 0.0) container.setFromLocation(Location("gps").apply {
            latitude = lat
            longitude = lon
            altitude = 150.0
            time = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(2026, 0, 5, 12, 34, 56) }.timeInMillis
        })
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            Socket("127.0.0.1", server.localPort).use { client ->
                runBlocking { NtripGGAClient(container).sendGga(client) }
                client.shutdownOutput()
                return server.accept().getInputStream().readBytes().decodeToString()
            }
        }
    }

    @Test
    fun ggaSentenceIsNmeaWithDegreesAndDecimalMinutes() {
        // 55.7558° N is 55° and 0.7558 × 60 = 45.348', written 5545.3480000; longitude gets three
        // degree digits, 037° 37.038'. The checksum after * is the XOR of the characters between $
        // and *.
        assertEquals("\$GPGGA,123456.00,5545.3480000,N,03737.0380000,E,1,8,2.0,150.000,M,0.00,M,0.00,0000*4E\r\n", ggaFor(55.7558, 37.6173))
        // Southern and western values drop the sign and take S and W: 22° 54.408' and 043°
        // 10.374'.
        assertEquals("\$GPGGA,123456.00,2254.4080000,S,04310.3740000,W,1,8,2.0,150.000,M,0.00,M,0.00,0000*4F\r\n", ggaFor(-22.9068, -43.1729))
        assertEquals("", ggaFor(0.0, 0.0))
    }

    @Test
    fun framesAreSplitAcrossChunksAndBadOnesDropped() {
        // The last payload is 400 bytes whose first 12 bits hold 1230: 1230 shr 4 gives 0x4C, and
        // 1230 shl 4 truncates to 0xE0, whose high nibble ends the type.
        val frames = listOf(
            Rtcm3.stationPosition(2003, 2849000.1234, 2195000.5678, 5249000.9012),
            Rtcm3.emptyMsm(1077, 2003, 1000),
            Rtcm3.emptyMsm(1087, 2003, 1000),
            Rtcm3.frame(ByteArray(400).also { it[0] = (1230 shr 4).toByte(); it[1] = (1230 shl 4).toByte() }), // length > 255
        )
        // One changed payload byte breaks the frame's CRC, so the splitter must drop it.
        val corrupt = Rtcm3.emptyMsm(1127, 2003, 1000).also { it[10] = (it[10] + 1).toByte() }
        // Stray bytes before and between frames, including 0xD3 bytes that start no valid frame,
        // must be skipped.
        val stream = byteArrayOf(0x01, 0xD3.toByte(), 0x7F) + frames[0] + corrupt + frames[1] + byteArrayOf(0xD3.toByte()) +
            frames[2] + frames[3]
        val splitter = RtcmFrameSplitter()
        val got = mutableListOf<ByteArray>()
        var at = 0
        // Chunk sizes run 1, 8, 15, 22, 29, 36, 43, 13, 20 and on, so frame boundaries fall at
        // many places within a chunk.
        for (size in generateSequence(1) { it % 37 + 7 }) {
            if (at >= stream.size) break
            got += splitter.feed(stream.copyOfRange(at, minOf(at + size, stream.size)))
            at += size
        }
        assertEquals(frames.map { it.toList() }, got.map { it.toList() })
        assertEquals(listOf(1005, 1077, 1087, 1230), got.map { splitter.getType(it) })
    }

    companion object {
        const val PORT = 2101
    }
}
