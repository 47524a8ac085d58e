/*
 * Wraps one nullable Int, cr, in an immutable data class compared by value.
 */
package com.dorreza.pidali.service.device

data class SettingsCodingRate(
    val cr: Int?,
)
