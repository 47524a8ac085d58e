/*
 * Wraps one nullable Float, bandwidth, in an immutable data class compared by value.
 */
package com.dorreza.pidali.service.device

data class SettingsBandwidth(
    val bandwidth: Float?,
)
