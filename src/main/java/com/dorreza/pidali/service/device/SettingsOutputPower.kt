/*
 * Wraps one nullable Int, power, in an immutable value-compared data class.
 */
package com.dorreza.pidali.service.device

data class SettingsOutputPower(
    val power: Int?,
)
