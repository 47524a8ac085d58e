/*
 * Wraps a single Protocol value in an immutable data class compared by value.
 */
package com.dorreza.pidali.service.device

data class SettingsAlgo(
    val protocol: Protocol
)
