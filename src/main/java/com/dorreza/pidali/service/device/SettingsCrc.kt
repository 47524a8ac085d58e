/*
 * Wraps one non-null Boolean in an immutable data class compared by value.
 */
package com.dorreza.pidali.service.device

data class SettingsCrc(
    val value: Boolean,
)
