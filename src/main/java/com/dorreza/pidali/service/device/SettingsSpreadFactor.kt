/*
 * Wraps one nullable Int, spreadFactor, in an immutable value-compared data class.
 */
package com.dorreza.pidali.service.device

data class SettingsSpreadFactor(
    val spreadFactor: Int?,
)
