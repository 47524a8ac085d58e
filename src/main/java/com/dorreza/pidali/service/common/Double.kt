/*
 * True when the double's Double.toString form has at most maxDecimals fractional digits; 1.25
 * fails the default.
 */
package com.dorreza.pidali.service.common

import java.math.BigDecimal

fun Double.validateDecimalPlaces(maxDecimals: Int = 1): Boolean {
    return try {
        val decimal = BigDecimal.valueOf(this)
        val scale = decimal.scale()
        scale <= maxDecimals
    } catch (e: Exception) {
        false
    }
}
