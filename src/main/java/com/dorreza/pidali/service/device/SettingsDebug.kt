/*
 * Wraps one non-null Boolean, debug, in an immutable value-compared data class.
 */
package com.dorreza.pidali.service.device

data class SettingsDebug(
    val debug: Boolean,
)
