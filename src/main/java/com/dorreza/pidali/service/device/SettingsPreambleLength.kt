/*
 * Wraps one nullable Int in an immutable data class compared by value.
 */
package com.dorreza.pidali.service.device

data class SettingsPreambleLength(
    val value: Int?
)
