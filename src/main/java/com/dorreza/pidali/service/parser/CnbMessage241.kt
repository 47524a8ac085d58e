package com.dorreza.pidali.service.parser

data class CnbMessage241(
        var posType: PosType? = null,
        var solStat: SolStat? = null,
        var ecef: List<Double>? = null,
)

// Maps the position type to a GPS quality value; unlisted types give 0
fun PosType.toGpsQuality(): Int = when (this) {
    PosType.SINGLE -> 1
    PosType.PSRDIFF, PosType.PPP_CONVERGING -> 2
    /**
     * Only NARROW_INT yields 4, while PPP shares 5 with WIDE_INT and NARROW_FLOAT.
     */
    PosType.NARROW_INT -> 4
    PosType.WIDE_INT, PosType.NARROW_FLOAT, PosType.PPP -> 5
    else -> 0
}
