/*
 * Wraps one nullable Double, freq, in an immutable value-compared data class.
 */
package com.dorreza.pidali.service.device

data class SettingsFrequency(
    val freq: Double?,
)
