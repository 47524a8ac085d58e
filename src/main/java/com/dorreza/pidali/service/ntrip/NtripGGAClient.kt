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
        ggaJob = ntripCoroutineScope.launch {
            while (true) {
                sendGga(socket)
                // One GGA sentence every 5 s.
                delay(5000)  //1/0.2hz
            }
        }
    }

    fun stopGGAClient() {
        // Cancellation takes effect at the next delay or withContext suspension.
        ggaJob?.cancel()
    }

    suspend fun sendGga(socket: Socket) {
        val dateTime = timeToGgaTime(ntripCoordinatesContainer.gpsTime)
        val position = ntripCoordinatesContainer.getCoords()

        // Nothing is sent while the first coordinate is exactly 0.0.
        if (position[0] == 0.0) return

        val L1 = position[0]
        val L2 = position[1]
        val H = position[2]

        // NMEA wants unsigned ddmm.mmmm (degrees, then decimal minutes); the sign goes in N/S and E/W.
        val val1 = L1.toDegreesDecimalMinutes()
        val val1dec = val1?.let { it * 100 }
        val val1Dir = if ( L1 > 0) "N" else "S"

        val val2 = L2.toDegreesDecimalMinutes()
        val val2dec = val2?.let { it * 100 }
        val val2Dir = if ( L2 > 0) "E" else "W"

        val val3=ntripCoordinatesContainer?.posType?.toGpsQuality().toString()

        val val4 = (ntripCoordinatesContainer.satsInSol ?: 0).toString()
        val val5 = (2.0f ?: 0).toString()
        val val6 = H
        val val6Wm = "M"
        val val8 = ntripCoordinatesContainer.undulation.toString()
        val val8Unit = "M"
        // Correction age and station id are only filled for quality 4 or 5 (RTK fixed or float);
        // otherwise 0.0 and "0000".
        val val9=if (val3.toInt() in 4..5)(ntripCoordinatesContainer.diffTime ?: 0.0f).toString() else "0.0"
        val val10=if ( ntripCoordinatesContainer.stnId != "" && val3.toInt() in 4..5) ntripCoordinatesContainer.stnId else "0000"

        var tempString  ="\$GPGGA," +
                dateTime + "," +
                "%012.7f".format(Locale.US,val1dec) + "," + val1Dir + "," +
                "%013.7f".format(Locale.US,val2dec) + "," + val2Dir + "," +
                val3 + "," +
                val4 + "," +
                "%.1f".format(Locale.US, val5.toFloat()) + "," +
                "%.3f".format(Locale.US, val6) + "," +
                val6Wm + "," +
                "%.2f".format(Locale.US, val8.toFloat()) + "," +
                val8Unit + "," +
                "%2.2f".format(Locale.US, val9.toFloatOrNull() ) + "," +
                "%.4s".format(Locale.US, val10)  // only four
        // NMEA checksum: XOR of every character after the leading '$'.
        var sumCrcCalculatedString = 0
        for (i in 1..<tempString.length) {
            sumCrcCalculatedString = sumCrcCalculatedString xor tempString[i].code
        }

        // Two uppercase hex digits, then CRLF to end the sentence.
        tempString += "*" + "%02X".format(sumCrcCalculatedString) + "\r\n"

        if (!socket.isClosed) {

            // Write errors are only printed, so the loop keeps running.
            withContext(Dispatchers.IO) {
                try {
                    socket.getOutputStream().write(tempString.toByteArray())

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

    }
    /**
     * Example: 200000 s % 86400 = 26800 s, giving "072640.00". Fractions of a second are dropped.
     */
    private fun timeToGgaTime( gpsTimeInSeconds: Double ): String {
        val secondsDayInFullDay = 86400.0
        val hhmmssSSS = gpsTimeInSeconds % secondsDayInFullDay

        val hh = (hhmmssSSS.toInt() / 3600)
        val mm = (hhmmssSSS % 3600 / 60).toInt()
        val ss = (hhmmssSSS % 60).toInt()

        return String.format(Locale.US, "%02d%02d%02d.00",hh,mm,ss)
    }
}
