/*
 * Stores a current point and a base point as latitude, longitude and altitude triples, and
 * measures the straight-line distance between a stored point and a given one. Each point is
 * converted through VDMath.deg2radEcef and then pos2ecef before VDMath.baselineLen is applied.
 * Both stored points start at zero until their setters run, and the companion function does the
 * same without any stored state.
 */
package com.dorreza.pidali.service.distance

import com.dorreza.pidali.service.math.VDMath
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DistanceManager @Inject constructor() {

    /**
     * Current point; getBaseDistance and getDistanceEcefAndPos measure from it.
     */
    private var lat = 0.0
    private var lon = 0.0
    private var alt = 0.0

    /**
     * Reference point read only by getBaseRefDistance.
     */
    private var baseLat = 0.0
    private var baseLon = 0.0
    private var baseAlt = 0.0

    /**
     * Written only by getDistanceEcefAndPos.
     */
    var distance = 0.0

    fun setCoordinates(lat: Double, lon: Double, alt: Double) {
        this.lat = lat
        this.lon = lon
        this.alt = alt
    }

    fun setBaseCoordinates(lat: Double, lon: Double, alt: Double) {
        this.baseLat = lat
        this.baseLon = lon
        this.baseAlt = alt
    }

    fun getBaseCoordinates(): Array<Double> {
        return arrayOf(baseLat, baseLon, baseAlt)
    }

    fun getCoordinates(): Array<Double> {
        return arrayOf(lat, lon, alt)
    }

    /**
     * The result is scaled by 0.001, so it is a thousandth of the baselineLen value for the same
     * pair of converted points.
     */
    fun getBaseRefDistance(lat: Double, lon: Double,alt: Double): Double {
        var xyz =  VDMath.deg2radEcef(arrayOf(this.baseLat, this.baseLon, this.baseAlt));
        val basePos = VDMath.pos2ecef(xyz);

        xyz =  VDMath.deg2radEcef(arrayOf(lat, lon, alt));
        val currentPos = VDMath.pos2ecef(xyz);

        return VDMath.baselineLen(currentPos, basePos) * 0.001
    }

    /**
     * Measures from the stored current point, not the base point, and returns the unscaled length.
     */
    fun getBaseDistance(lat: Double, lon: Double,alt: Double): Double {
        var xyz =  VDMath.deg2radEcef(arrayOf(this.lat, this.lon, this.alt));
        val basePos = VDMath.pos2ecef(xyz);

        xyz =  VDMath.deg2radEcef(arrayOf(lat, lon, alt));
        val currentPos = VDMath.pos2ecef(xyz);

        return VDMath.baselineLen(basePos, currentPos)
    }

    fun getDistanceEcefAndPos(lat: Double, lon: Double,alt: Double): Double {
        val xyz =  VDMath.deg2radEcef(arrayOf(this.lat, this.lon, this.alt));
        val basePos = VDMath.pos2ecef(xyz);
        val currentPos = arrayOf(lat, lon, alt);
        for(i in 0..2){
            currentPos[i] *= 0.0001;
        }

        distance = VDMath.baselineLen(basePos, currentPos) ;

        return distance
    }

    companion object {

        fun getDistance(lat: Double, lon: Double, alt: Double, lat1: Double, lon1: Double, alt1: Double): Double {
            var xyz =  VDMath.deg2radEcef(arrayOf(lat1, lon1, alt1));
            val basePos = VDMath.pos2ecef(xyz);

            xyz =  VDMath.deg2radEcef(arrayOf(lat, lon, alt));
            val currentPos = VDMath.pos2ecef(xyz);

            return VDMath.baselineLen(basePos, currentPos)
        }
    }

}
