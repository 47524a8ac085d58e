/*
 * Mutable holder for one decoded position solution: its type and status, ECEF values, undulation,
 * satellite count, station id, timing and per-axis deviations.
 */
package com.dorreza.pidali.service.parser

/**
 * Every field defaults to null, so a parser can fill it piece by piece.
 */
data class CnbMessage42 (
        var posType: PosType? = null,
        var solStat: SolStat? = null,
        var ecef: List<Double>? = null,
        var undulation: Float? = null,
        var satsInSol: Int? = null,
        var stnId: String? = null,
        var diffTime: Float? = null,
        var gpsTime: Double? = null,
        var latDev: Float? = null,
        var lonDev: Float? = null,
        var xyDev: Float? = null,
        var heightDev: Float? = null
)
