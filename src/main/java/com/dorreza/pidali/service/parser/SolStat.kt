/*
 * Maps integer solution-status codes to names; fromValue returns null for codes not listed.
 */
package com.dorreza.pidali.service.parser

enum class SolStat(val value: Int) {
    SOL_COMPUTED(0),
    INSUFFICIENT_OBS(1),
    COLD_START(6),
    INVALID_FIX(19);

    companion object {
        fun fromValue(value: Int): SolStat? {
            return SolStat.values().find { it.value == value }
        }
    }
}
