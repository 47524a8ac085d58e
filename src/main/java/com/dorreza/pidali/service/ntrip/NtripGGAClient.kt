/*
 * Sends an NMEA GGA sentence over an open NTRIP socket every five seconds, built from the shared
 * NtripCoordinatesContainer. startGGAClient launches the repeating loop on an IO scope and
 * stopGGAClient cancels it. Each sentence gets a UTC time of day, the position in degrees and
 * minutes with hemisphere letters, fix quality, satellite count, a fixed HDOP, altitude,
 * undulation, and a checksum.
 */
package com.dorreza.pidali.service.ntrip

import com.dorreza.pidali.service.parser.CnbMessage42
import com.dorreza.pidali.service.parser.toGpsQuality
import com.dorreza.piratserver.common.toDegreesDecimalMinutes
import java.net.Socket
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NtripGGAClient @Inject constructor(
    private val ntripCoordinatesContainer: NtripCoordinatesContainer
) {

    private val ntripCoroutineScope = CoroutineScope( Dispatchers.IO + Job() )
    private var position: CnbMessage42? = null
    private var ggaJob: Job? = null


    fun startGGAClient(socket: Socket) {
        // Each call replaces ggaJob, so stopGGAClient cancels only the job from the latest start.
        ggaJob = ntripCoroutineScope.launch {
            while (true) {
                sendGga(socket)
                // Any write error is caught inside sendGga, so the loop keeps running until it is
                // cancelled.
                delay(5000)  //1/0.2hz
            }
        }
    }

    fun stopGGAClient() {
        ggaJob?.cancel()
    }

    suspend fun sendGga(socket: Socket) {
        val dateTime = timeToGgaTime(ntripCoordinatesContainer.gpsTime)
        val position = ntripCoordinatesContainer.getCoords()

        // A latitude of exactly 0.0 is taken as no fix, and nothing is sent.
        if (position[0] == 0.0) return

        val latitude = position[0]
        val longitude = position[1]
        val altitude = position[2]

        // NMEA wants unsigned ddmm.mmmm (degrees, then decimal minutes); the sign goes in N/S and E/W.
        val ggaLatitude = latitude.toDegreesDecimalMinutes() * 100
        val latitudeDirection = if (latitude > 0) "N" else "S"

        val ggaLongitude = longitude.toDegreesDecimalMinutes() * 100
        val longitudeDirection = if (longitude > 0) "E" else "W"

        val gpsQuality = ntripCoordinatesContainer.posType.toGpsQuality()

        val satellites = ntripCoordinatesContainer.satsInSol
        val hdop = 2.0f
        val altitudeUnits = "M"
        val undulation = ntripCoordinatesContainer.undulation
        val undulationUnits = "M"
        // In GGA, quality 4 and 5 are RTK fixed and float, the only cases where a correction age
        // and station are reported.
        val diffAge = if (gpsQuality in 4..5) ntripCoordinatesContainer.diffTime else 0.0f
        val diffStation = if (ntripCoordinatesContainer.stnId != "" && gpsQuality in 4..5) ntripCoordinatesContainer.stnId else "0000"

        // %012.7f zero-pads to 12 characters, for example 930.5 becomes 0930.5000000. Longitude
        // uses 13 characters for its three degree digits. %.4s cuts the station id to four
        // characters.
        var ggaString = "\$GPGGA," +
                dateTime + "," +
                "%012.7f".format(Locale.US, ggaLatitude) + "," + latitudeDirection + "," +
                "%013.7f".format(Locale.US, ggaLongitude) + "," + longitudeDirection + "," +
                gpsQuality + "," +
                satellites + "," +
                "%.1f".format(Locale.US, hdop) + "," +
                "%.3f".format(Locale.US, altitude) + "," +
                altitudeUnits + "," +
                "%.2f".format(Locale.US, undulation) + "," +
                undulationUnits + "," +
                "%2.2f".format(Locale.US, diffAge) + "," +
                "%.4s".format(Locale.US, diffStation)  // only four
        var checksum = 0
        // The XOR starts at index 1, skipping '$', and runs up to the end, before '*' is added.
        for (i in 1..<ggaString.length) {
            checksum = checksum xor ggaString[i].code
        }

        // The checksum is two uppercase hex digits, for example 0x4A gives 4A.
        ggaString += "*" + "%02X".format(checksum) + "\r\n"

        if (!socket.isClosed) {

            withContext(Dispatchers.IO) {
                try {
                    socket.getOutputStream().write(ggaString.toByteArray())

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

    }
    private fun timeToGgaTime( gpsTimeInSeconds: Double ): String {
        val secondsDayInFullDay = 86400.0
        // The value is taken modulo one day and fractions of a second are truncated, so 47107.9
        // gives "130507.00".
        val secondsOfDay = gpsTimeInSeconds % secondsDayInFullDay

        val hh = (secondsOfDay.toInt() / 3600)
        val mm = (secondsOfDay % 3600 / 60).toInt()
        val ss = (secondsOfDay % 60).toInt()

        return String.format(Locale.US, "%02d%02d%02d.00",hh,mm,ss)
    }
}
