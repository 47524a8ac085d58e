/*
 * Wraps a single ReceiverMode value in an immutable data class compared by value.
 */
package com.dorreza.pidali.service.device

data class SettingsMode(
    val mode: ReceiverMode
)
