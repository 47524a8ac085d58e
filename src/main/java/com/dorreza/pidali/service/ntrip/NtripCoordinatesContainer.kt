/*
 * Holds one shared position fix, as a single injected instance, which NtripGGAClient reads to
 * build its GGA sentences. The fix is written either from a decoded CnbMessage42 or from an
 * Android Location. An all-zero array means no fix yet.
 */
package com.dorreza.pidali.service.ntrip

import android.location.Location
import com.dorreza.pidali.service.parser.CnbMessage42
import com.dorreza.pidali.service.parser.PosType
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NtripCoordinatesContainer @Inject constructor(

) {
    private var coords: Array<Double> = arrayOf(0.0,0.0,0.0)
    var gpsTime: Double = 0.0
        private set
    var posType: PosType = PosType.NONE
        private set

    /**
     * Treats the first two slots both being exactly 0.0 as no position.
     */
    fun checkCoordinates(): Boolean {
        return coords.isNotEmpty() && !(coords[0] == 0.0 && coords[1] == 0.0)
    }

    var satsInSol: Int = 0
        private set

    var diffTime: Float = 0.0f
        private set

    var undulation: Float = 0.0f
        private set

    var stnId: String = ""
        private set

    /**
     * A null ecef keeps the previous coordinates, but every other field falls back to its zero
     * default rather than keeping its old value.
     */
    fun setCoords(cnbMessage42: CnbMessage42) {
        coords = cnbMessage42.ecef?.toTypedArray() ?: coords
        gpsTime = cnbMessage42.gpsTime ?: 0.0
        posType = cnbMessage42.posType ?: PosType.NONE
        satsInSol = cnbMessage42.satsInSol ?: 0
        diffTime = cnbMessage42.diffTime ?: 0.0f
        undulation = cnbMessage42.undulation ?: 0.0f
        stnId = cnbMessage42.stnId ?: ""
    }

    fun setFromLocation(location: Location) {
        // Puts latitude, longitude and altitude in the same three slots that setCoords fills from
        // ecef.
        coords = arrayOf(location.latitude, location.longitude, location.altitude)
        // Приблизительно: gpsTime = секунды с начала суток
        val cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
        cal.timeInMillis = location.time
        // Seconds since UTC midnight, for example 13:05:07 gives 47107.0, with sub-second
        // precision dropped. diffTime, undulation and stnId are left as they were.
        gpsTime = (cal.get(java.util.Calendar.HOUR_OF_DAY) * 3600 +
                cal.get(java.util.Calendar.MINUTE) * 60 +
                cal.get(java.util.Calendar.SECOND)).toDouble()
        posType = PosType.SINGLE
        satsInSol = 8
    }

    fun getCoords(): Array<Double> = coords
    fun setCoords(coords: Array<Double>?) {
        if (coords != null)
            // A null array is ignored, and the given array is kept by reference.
            this.coords = coords
    }

}
