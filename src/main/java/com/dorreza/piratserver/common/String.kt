package com.dorreza.piratserver.common

import java.util.Locale
import kotlin.math.abs

/**
 * Finds the first entry containing [key], removes [key] from it and strips all whitespace.
 * Returns null if no entry matches.
 */
fun findAndReplace(list: List<String>, key: String): String? =
    list.firstOrNull { it.contains(key) }
        ?.replace(key, "")
        ?.filterNot { it.isWhitespace() }

/**
 * Only text parsing to the integer 1 is true; "true", blank or non-numeric text give false.
 */
fun parseBool(text: String): Boolean = if (text.toIntOrNull() == 1) true else false

/**
 * Locale.US keeps a dot as decimal separator whatever the default locale.
 */
fun Double.toFormatString(floatDigits: Int): String =
    String.format(Locale.US, "%.${floatDigits}f", this)

/**
 * Converts decimal degrees into unsigned degrees and decimal minutes, DD.MMmmm, as NMEA's ddmm.mmmm
 * takes them once multiplied by 100; the sign goes in N/S or E/W. For example, -12.5 gives 12.30.
 */
fun Double.toDegreesDecimalMinutes(): Double = abs(this).let { it.toInt() + (it - it.toInt()) * 0.6 }

/**
 * Converts decimal degrees into the packed DD.MMSS form (degrees, minutes and seconds
 * encoded in the fractional part), keeping the sign.
 */
fun Double.toSimplifiedAMSFormat(): Double? {
    val isPositive = this > 0.0
    val multiplier = if (isPositive) 1.0 else -1.0
    val input = abs(this)
    // Seconds are rounded to a millionth first, so a fraction such as .35 (0.3499999...) gives
    // 21 minutes and not 20 minutes 59.99... seconds.
    val totalSeconds = Math.round(input * 3600.0 * 1e6) / 1e6
    val degrees = (totalSeconds / 3600.0).toInt()
    val minutes = ((totalSeconds - degrees * 3600.0) / 60.0).toInt()
    val seconds = totalSeconds - degrees * 3600.0 - minutes * 60.0
    // Example: 12.5 gives 12 degrees, 30 minutes, 0 seconds, so 12.30.
    return (degrees + minutes / 100.0 + seconds / 10000.0) * multiplier
}
