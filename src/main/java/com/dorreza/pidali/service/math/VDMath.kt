/*
 * Supplies vector helpers and WGS84 geodetic conversions: dot products and norms over the first n
 * elements, the baseline distance between two ECEF points, and conversions between ECEF metres and
 * latitude, longitude (radians) and ellipsoidal height. ecef2pos and pos2ecef invert each other,
 * and deg2radEcef turns degree inputs into the radian form that pos2ecef expects.
 */
package com.dorreza.pidali.service.math

import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object VDMath {
    const val D2R = Math.PI / 180.0 // deg to rad
    const val R2D = 180.0 / Math.PI // rad to deg
    const val RE_WGS84 = 6378137.0 // earth semimajor axis (WGS84) (m)
    const val FE_WGS84 = 1.0 / 298.257223563 //earth flattening (WGS84)

    /**
     * Sums the products of the first n elements, from the highest index down. An n of 0 gives 0.0,
     * and both arrays need at least n elements.
     */
    fun dot(a: Array<Double>, b: Array<Double>, n: Int): Double {
        var cs = 0.0
        for (i in n - 1 downTo 0) {
            cs += (a[i] * b[i])
        }
        return cs
    }

// norm of vector --------------------------------------------------------------
fun norm(a: Array<Double>, n: Int): Double {
    return sqrt(dot(a, a, n))
}

// baseline length -------------------------------------------------------------
fun baselineLen(rr: Array<Double>, rb: Array<Double>): Double {
    val dr = Array(3) { 0.0 }
    // Returns 0.0 when either position has a zero norm, rather than the distance to the origin.
    if (VDMath.norm(rr, 3) <= 0.0 || VDMath.norm(rb, 3) <= 0.0) return 0.0
    for (i in 0 until 3) dr[i] = rr[i] - rb[i]
    return norm(dr, 3)
}

// convert ecef to pos ---------------------------------------------------------
fun ecef2pos(pos: Array<Double>): Array<Double> {
    // e2 is the squared eccentricity. The loop keeps refining z = pos[2] + v·e2·sinφ until a step
    // changes it by less than 1e-4 m.
    val e2 = FE_WGS84 * (2.0 - FE_WGS84)
    val r2 = dot(pos, pos, 2)

    var v = RE_WGS84
    var z = pos[2]
    var zk = 0.0
    while (abs(z - zk) >= 1e-4) {
        zk = z
        val sinp = z / sqrt(z * z + r2)
        v = RE_WGS84 / sqrt(1.0 - e2 * sinp * sinp)
        z = pos[2] + v * e2 * sinp
    }

    val ret = Array(3){0.0}
    // When r2 is near zero (at a pole), latitude is set to ±π/2 by the sign of pos[2] and
    // longitude to 0. For example, (6378137, 0, 0) never enters the loop and gives (0, 0, 0).
    ret[0] = if (r2 > 1e-12) atan(z / sqrt(r2)) else if (pos[2] > 0.0) Math.PI/2.0 else -Math.PI/2.0
    ret[1] = if (r2 > 1e-12) atan2(pos[1], pos[0]) else 0.0
    ret[2] = sqrt(z*z+r2)-v

    return ret
}

// convert pos to ecef ---------------------------------------------------------
fun pos2ecef(pos: Array<Double>): Array<Double> {
    val sinp = sin(pos[0])
    val cosp = cos(pos[0])
    val sinl = sin(pos[1])
    val cosl = cos(pos[1])
    val e2 = FE_WGS84 * (2.0 - FE_WGS84)
    // v is the prime vertical radius. At latitude 0 it equals RE_WGS84, so (0, 0, 0) maps to
    // (6378137, 0, 0).
    val v = RE_WGS84 / sqrt(1.0 - e2 * sinp * sinp)

    val ret = Array(3){ 0.0 }
    ret[0] = (v + pos[2]) * cosp * cosl
    ret[1] = (v + pos[2]) * cosp * sinl
    ret[2] = (v * (1.0 - e2) + pos[2]) * sinp
    return ret
}

// convert degree to radian ----------------------------------------------------
fun deg2radEcef(pos: Array<Double>): Array<Double> {
    val radPos: Array<Double> = pos.copyOf()
    // Only latitude and longitude are scaled. Height stays in metres, and the input array is not
    // modified.
    for (i in 0 until 2) radPos[i] *= D2R
    return radPos
}

}
