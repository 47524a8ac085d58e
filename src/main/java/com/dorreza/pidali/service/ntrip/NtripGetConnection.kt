/*
 * Talks to an NTRIP caster over plain TCP sockets: it fetches source tables of mountpoint names
 * with their distance from the receiver, and streams correction bytes from one mountpoint into
 * ntripPackages. Connection progress goes to ntripConnectionFlow and user-facing messages go to
 * error. The latest receiver position message is held in position. It feeds the distance figures
 * and, when GGA is enabled, a once-a-second GGA sentence written back over the streaming socket.
 * connectSource keeps retrying socket failures until stopSocket closes the socket and clears
 * isRunning.
 */
package com.dorreza.pidali.service.ntrip

import android.content.Context
import android.util.Base64
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.caster.MountpointEntity
import com.dorreza.pidali.data.repositories.CasterRepository
import com.dorreza.pidali.data.repositories.MountPointsRepository
import com.dorreza.pidali.service.common.createEventFlow
import com.dorreza.pidali.service.distance.DistanceManager
import com.dorreza.pidali.service.parser.CnbMessage42
import com.dorreza.pidali.service.parser.toGpsQuality
import com.dorreza.piratserver.common.toDegreesDecimalMinutes
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import java.nio.ByteBuffer
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * Functionality for getting NTRIP data via GET request
 */
class NtripGetConnection @Inject constructor(
    @ApplicationContext private val context: Context,
    private val casterRepository: CasterRepository,
    private val mountPointsRepository: MountPointsRepository,
    internal val distanceManager: DistanceManager
) {

    /**
     * The periodic GGA sender. It is cancelled before each new stream and in stopSocket, so this
     * instance never runs two of them.
     */
    private var ggaJob: Job? = null
    /**
     * Because the GGA loop is launched here rather than in the caller's coroutine, cancelling
     * connectSource's caller does not stop it; only ggaJob.cancel does.
     */
    private val ntripCoroutineScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * sendGga reads ecef index 0 as latitude in degrees, index 1 as longitude and index 2 as
     * altitude.
     */
    internal var position: CnbMessage42? = null

    /**
     * Replaced on every connectToSource call. sendGga, stopSocket and the retry checks all act on
     * whichever socket is current. The initial unconnected socket reports isClosed false.
     */
    private var socket = Socket()

    /**
     * Set true when a stream is started and set false only by stopSocket. connectSource reads it
     * to decide whether to retry.
     */
    var isRunning = false

    /**
     * Replay of 3 with DROP_OLDEST means emit never suspends. A slow or late collector sees at
     * most the three newest chunks.
     */
    var ntripPackages = MutableSharedFlow<ByteArray>(3, 0, BufferOverflow.DROP_OLDEST)
    /**
     * Replay of 1 hands each new collector the current state at once.
     */
    val ntripConnectionFlow = MutableSharedFlow<NtripConnectionState>(1, 1)
    val error: MutableSharedFlow<String> = createEventFlow()

    init {
        // Seeds the replay slot, so collectors see DISCONNECTED before any connection attempt.
        ntripConnectionFlow.tryEmit(NtripConnectionState.DISCONNECTED)
    }

    /**
     * Returns list of caster sources for provided receiver coordinates
     */
    suspend fun getSourceTable(
        host: String,
        port: Int,
        serialNumber: String,
        coordinates: Array<Double>
    ): List<SourceTableItem> =
        withContext(Dispatchers.IO) {
            // A throwaway socket with a 5-second connect timeout, separate from the streaming
            // socket.
            val socket = Socket()
            socket.connect(InetSocketAddress(host, port), 5000)
            // An NTRIP request for the root path, sent without credentials, which casters answer
            // with their source table.
            socket.getOutputStream().write(
                ("GET / HTTP/1.0\r\n" +
                    "User-Agent: NTRIP PiSatel_$serialNumber\r\n\r\n").toByteArray(Charsets.UTF_8)
            )
            val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
            val sourceTable = mutableListOf<SourceTableItem>()
            var line = reader.readLine()
            // Source table entries come as "STR;" lines until ENDSOURCETABLE
            while (line != null && !line.startsWith("ENDSOURCETABLE")) {
                if (line.startsWith("STR;")) {
                    val fields = line.split(";")
                    // Distance is 0 when the receiver latitude or longitude is missing or exactly
                    // 0. For example, coordinates [0.0, 50.1, 200.0] give 0 for every entry.
                    val distance = if (coordinates.getOrElse(0) { 0.0 } == 0.0
                        || coordinates.getOrElse(1) { 0.0 } == 0.0
                    ) {
                        0.0
                    } else {
                        // In an STR record, field 9 is the base latitude and field 10 the base
                        // longitude; text that is not a number counts as 0.0. The third argument
                        // is the receiver height taken from coordinates.
                        distanceManager.getBaseDistance(
                            fields.getOrNull(9)?.toDoubleOrNull() ?: 0.0,
                            fields.getOrNull(10)?.toDoubleOrNull() ?: 0.0,
                            coordinates.getOrElse(2) { 0.0 }
                        )
                    }
                    // Field 1 of an STR record is the mountpoint name.
                    sourceTable.add(SourceTableItem(fields.getOrNull(1), distance))
                }
                line = reader.readLine()
            }
            socket.close()
            sourceTable
        }



    /**
     * Connects to caster via network socket, send GET request, and start receiving data
     */
    suspend fun connectSource(
        host: String,
        port: Int,
        serialNumber: String,
        login: String,
        password: String,
        source: String,
        isGgaEnabled: Boolean
    ) {
        // With GGA enabled, a position with coordinates is required. ERROR is emitted first, and
        // the short delay lets collectors see it before DISCONNECTED takes the one-slot replay.
        if (isGgaEnabled && (position?.ecef.isNullOrEmpty())) {
            ntripConnectionFlow.emit(NtripConnectionState.ERROR)
            error.tryEmit(context.getString(R.string.error_need_gga_coordinates))
            delay(100)
            ntripConnectionFlow.tryEmit(NtripConnectionState.DISCONNECTED)
            return
        }
        try {
            // Set before connecting, so a SocketException in the middle of the stream leads to a
            // retry rather than a stop.
            isRunning = true
            connectToSource(host, port, serialNumber, login, password, source, isGgaEnabled)
        } catch (e: SocketException) {
            e.printStackTrace()
            ntripConnectionFlow.emit(NtripConnectionState.ERROR)
            // stopSocket closes the socket, which makes the blocking read throw SocketException.
            // Here that ends in DISCONNECTED, whereas a drop while the socket is still open
            // retries after 500 ms through a nested call.
            if ((socket.isClosed.not()) && isRunning) {
                delay(500)
                // Try to connect again
                connectSource(host, port, serialNumber, login, password, source, isGgaEnabled)
            } else {
                ntripConnectionFlow.tryEmit(NtripConnectionState.DISCONNECTED)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Other I/O failures are never retried. The state stays ERROR while still running and
            // becomes DISCONNECTED otherwise.
            if ((socket.isClosed.not()) && isRunning) {
                ntripConnectionFlow.emit(NtripConnectionState.ERROR)
            } else {
                ntripConnectionFlow.tryEmit(NtripConnectionState.DISCONNECTED)
            }
        }
    }

    /**
     * Receives position message and converts it to GGA format
     * Sends it to caster, so it knows client coordinates
     */
    suspend fun sendGga(cnbMessage42: CnbMessage42) {
        // No sentence is sent while the message has no GPS time.
        cnbMessage42.gpsTime?.let {
            val ggaTime = timeToGgaTime(it)
            val coordinates = cnbMessage42.ecef
            // Without coordinates, latitude and longitude fall back to 0.0 and altitude is null.
            val latitude = coordinates?.get(0) ?: 0.0
            val longitude = coordinates?.get(1) ?: 0.0
            val altitude = coordinates?.get(2)
            // NMEA wants unsigned ddmm.mmmm (degrees, then decimal minutes); the sign goes in N/S and E/W.
            val ggaLatitude = latitude.toDegreesDecimalMinutes() * 100
            // A latitude of exactly 0 is marked S, and a longitude of exactly 0 is marked W.
            val latitudeDirection = if (latitude > 0) "N" else "S"
            val ggaLongitude = longitude.toDegreesDecimalMinutes() * 100
            val longitudeDirection = if (longitude > 0) "E" else "W"
            val gpsQuality = cnbMessage42.posType?.toGpsQuality()
            val satellites = cnbMessage42.satsInSol
            // HDOP is a fixed 2.0 and is not taken from the message.
            val hdop = 2.0f
            val altitudeUnits = "M"
            val undulation = cnbMessage42.undulation
            val undulationUnits = "M"
            // GGA quality 4 is RTK fixed and 5 is RTK float. Only those report the differential
            // age and station; other qualities send 0.0 and "0000".
            val diffAge = if (gpsQuality in 4..5)
                cnbMessage42.diffTime else 0.0f
            val diffStation = if (gpsQuality in 4..5)
                cnbMessage42.stnId else "0000"
            // %012.7f and %013.7f zero-pad latitude and longitude to widths 12 and 13. %.4s cuts
            // the station id to four characters.
            var ggaString = String.format(
                Locale.US,
                "\$GPGGA,%s,%012.7f,%s,%013.7f,%s,%d,%d,%.1f,%.3f,%s,%.2f,%s,%2.2f,%.4s",
                ggaTime,
                ggaLatitude,
                latitudeDirection,
                ggaLongitude,
                longitudeDirection,
                gpsQuality,
                satellites,
                hdop,
                altitude,
                altitudeUnits,
                undulation,
                undulationUnits,
                diffAge,
                diffStation
            )

            // The NMEA checksum is the XOR of every character after '$', so the loop starts at
            // index 1. For "$AB" it is 0x41 xor 0x42 = 0x03, written as "03".
            var ggaCheckSum = 0
            for (i in 1 until ggaString.length) {
                ggaCheckSum = ggaCheckSum xor ggaString[i].code
            }
            val hex = String.format("%02X", ggaCheckSum)
            ggaString = String.format("%s*%s\r\n", ggaString, hex)
            // Write failures are only printed, so the GGA loop keeps running after a failed send.
            if (socket.isClosed.not()) {
                withContext(Dispatchers.IO) {
                    try {
                        socket.getOutputStream()
                            .write(ggaString.toByteArray(Charsets.UTF_8))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private suspend fun connectToSource(
        host: String,
        port: Int,
        serialNumber: String,
        login: String,
        password: String,
        source: String,
        isGgaEnabled: Boolean
    ) = withContext(Dispatchers.IO) {
        // A fresh socket on every attempt, including retries, with a 50-second connect timeout.
        socket = Socket()
        socket.connect(InetSocketAddress(host, port), 50000)
        // Basic authorization is base64 of "login:password". trim removes the trailing line break
        // that Base64.DEFAULT adds.
        val base64EncodeMessage = "${login}:${password}"
        val authBasic: String =
            Base64.encode(
                base64EncodeMessage.toByteArray(Charsets.UTF_8),
                Base64.DEFAULT
            ).decodeToString().trim()
        // The status line is read from the stream itself, byte by byte, so the correction bytes that
        // follow it in the same packet stay for the reads below.
        val inputStream = DataInputStream(socket.getInputStream())
        socket.getOutputStream().write(
            ("GET /$source HTTP/1.0\r\nUser-Agent: NTRIP PiSatel$serialNumber\r\n" +
                "Accept: */*\r\nAuthorization: Basic $authBasic\r\n\r\n").toByteArray(Charsets.UTF_8)
        )
        // Only this buffer's backing array is used, as a reusable read target sized to the receive
        // buffer.
        val inputData = ByteBuffer.allocate(socket.receiveBufferSize)
        delay(20)
        // Skip the caster's response status line
        @Suppress("DEPRECATION") inputStream.readLine()
        // Any loop left from an earlier attempt is stopped first. With GGA disabled, no new loop
        // replaces it.
        ggaJob?.cancel()
        if (isGgaEnabled) {
            // position is read on every pass, so setCoordinates updates reach the caster within
            // about a second.
            ggaJob = ntripCoroutineScope.launch {
                while (isActive) {
                    position?.let { sendGga(it) }
                    delay(1000)
                }
            }
        }
        ntripConnectionFlow.emit(NtripConnectionState.CONNECTED)
        // The loop ends on end of stream, on cancellation, or when read throws; a throw skips the
        // DISCONNECTED below and propagates to connectSource.
        while (isActive) {
            val dataArray = inputData.array()
            val res = inputStream.read(dataArray)
            // -1 means the caster closed the stream. ERROR is emitted here, then DISCONNECTED
            // after the loop.
            if (res == -1) {
                ntripConnectionFlow.emit(NtripConnectionState.ERROR)
                break
            }
            // Each chunk is copied out of the reused array, so the arrays held in the replay are
            // not overwritten by later reads.
            val data = ByteArray(res)
            System.arraycopy(dataArray, 0, data, 0, res)
            ntripPackages.emit(data)
        }
        ntripConnectionFlow.tryEmit(NtripConnectionState.DISCONNECTED)
    }

    /**
     * Cancels gga job and closes socket
     */
    @Throws(IOException::class)
    fun stopSocket() {
        // Closing the socket wakes the blocked read with a SocketException. connectSource then
        // sees a closed socket and reports DISCONNECTED instead of retrying.
        ggaJob?.cancel()
        socket.close()
        isRunning = false
        ntripConnectionFlow.tryEmit(NtripConnectionState.DISCONNECTED)
    }

    fun setCoordinates(cnbMessage42: CnbMessage42) {
        position = cnbMessage42
    }

    /**
     * Requests the source table of a stored caster
     */
    suspend fun getSourceTable(casterId: Long, serialNumber: String): List<SourceTableItem>? =
        withContext(Dispatchers.IO) {
            // An unknown caster id gives null instead of a list.
            val caster = casterRepository.getCasterById(casterId)
            if (caster == null) {
                return@withContext null
            } else {
                val socket = Socket()
                socket.connect(InetSocketAddress(caster.host, caster.port), 5000)
                socket.keepAlive = false
                // A read that waits over a second fails, and use closes the socket on every way out.
                socket.soTimeout = 1000
                socket.getOutputStream().write(
                    ("GET / HTTP/1.0\r\n" +
                        "User-Agent: NTRIP PiSatel_$serialNumber\r\n\r\n").toByteArray(Charsets.UTF_8)
                )
                val inputStream = DataInputStream(socket.getInputStream())
                return@withContext socket.use {
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    val sourceTable = mutableListOf<SourceTableItem>()
                    // Unlike the first overload, the receiver coordinates come from position, and
                    // an empty array also gives distance 0.
                    val coordinates = position?.ecef
                    var line = reader.readLine()
                    // Source table entries come as "STR;" lines until ENDSOURCETABLE
                    while (line != null && !line.startsWith("ENDSOURCETABLE")) {
                        if (line.startsWith("STR;")) {
                            val fields = line.split(";")
                            val distance = if (coordinates.isNullOrEmpty()
                                || coordinates.getOrElse(0) { 0.0 } == 0.0
                                || coordinates.getOrElse(1) { 0.0 } == 0.0
                            ) {
                                0.0
                            } else {
                                distanceManager.getBaseDistance(
                                    fields.getOrNull(9)?.toDoubleOrNull() ?: 0.0,
                                    fields.getOrNull(10)?.toDoubleOrNull() ?: 0.0,
                                    coordinates.getOrElse(2) { 0.0 }
                                )
                            }
                            sourceTable.add(SourceTableItem(fields.getOrNull(1), distance))
                        }
                        line = reader.readLine()
                    }
                    socket.close()
                    sourceTable
                }
            }

        }

    /**
     * Builds the list from stored mountpoints without any network call. It gives null when the
     * caster is unknown or nothing is stored, and distances use the stored base latitude and
     * longitude.
     */
    suspend fun getCachedSourceTable(casterId: Long): List<SourceTableItem>? {
        val caster = casterRepository.getCasterById(casterId)
        if (caster == null) {
            return null
        } else {
            val mountpoints = mountPointsRepository.getMountPoints(casterId)
            val coordinates = position?.ecef
            return mountpoints?.map { item ->
                val receiverHeight = coordinates?.get(2) ?: 0.0
                val distance = if (coordinates == null
                    || coordinates[0] == 0.0
                    || coordinates[1] == 0.0
                ) {
                    0.0
                }
                else {
                    distanceManager.getBaseDistance(
                        item.sourceLat ?: 0.0,
                        item.sourceLon ?: 0.0,
                        receiverHeight
                    )
                }
                SourceTableItem(item.name, distance)

            }
        }

    }

    /**
     * Fetches the live table before deleting, so a failed fetch throws while the stored
     * mountpoints are still intact. Entries without a name are not stored but are still in the
     * returned list.
     */
    private suspend fun updateSourceTable(casterId: Long): List<SourceTableItem>? {
        val caster = casterRepository.getCasterById(casterId)
        if (caster == null) {
            return null
        } else {
            val mountpoints =
                getSourceTable(
                    caster.host,
                    caster.port,
                    "",
                    position?.ecef?.toTypedArray() ?: arrayOf(0.0, 0.0, 0.0)
                )

            mountPointsRepository.deleteMountpoints(casterId)
            val mountpointEntities = mountpoints.filter {
                it.name != null
            }.map {
                MountpointEntity(
                    name = it.name ?: "",
                    casterId = casterId
                )
            }
            mountPointsRepository.insertMountpoints(mountpointEntities)

            return mountpoints
        }

    }

    /**
     * Treats gpsTime as seconds and keeps only the time of day, dropping the fraction. For
     * example, 200000.7 % 86400 = 27200.7, giving 7 h, 33 min and 20 s, which formats as
     * "073320.00".
     */
    private fun timeToGgaTime(gpsTime: Double) = run {
        val time = (gpsTime % 86400)
        val hours = time.toInt() / 3600
        val minutes = time.toInt() % 3600 / 60
        val seconds = time.toInt() % 60
        String.format(Locale.US, "%02d%02d%02d.00", hours, minutes, seconds)
    }
}
