/*
 * Sets the allowed ranges and the minimum firmware version for protocol support, and converts
 * settings into the integer or enum forms the device uses.
 */
@file:JvmName("DeviceSettingsKt")

package com.dorreza.pidali.service.device

val PROTOCOL_MIN_FW = Version(1,0,0)

const val MIN_FREQ = 430
const val MAX_FREQ = 440
const val MIN_SPREAD_FACTOR = 7
const val MAX_SPREAD_FACTOR = 12
const val MIN_OUTPUT_POWER = 2
const val MAX_OUTPUT_POWER = 14
const val MIN_CODING_RATE = 5
const val MAX_CODING_RATE = 8

fun SettingsDebug.formatInt(): Int {
    return if (debug) 1 else 0
}

fun SettingsPd.formatInt(): Int {
    // This mapping is inverted: pd true gives 0 and false gives 1, unlike debug and crc.
    return if (pd) 0 else 1
}

fun SettingsCrc.formatInt(): Int {
    return if (value) 1 else 0
}

/**
 * For example, a power of 6 falls in 4..8 and gives MEDIUM.
 */
fun SettingsOutputPower.formatToEnum(): InputPower {
    // The first matching range wins, so 4 gives LOW and 8 gives MEDIUM; anything outside
    // 0..MAX_OUTPUT_POWER gives LOW.
    return when (this.power) {
        in 0..4 -> InputPower.LOW
        in 4..8 -> InputPower.MEDIUM
        in 8..MAX_OUTPUT_POWER -> InputPower.HIGH
        else -> InputPower.LOW
    }
}
