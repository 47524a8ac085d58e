/*
 * Lists the radio presets, each bundling the parameters applyProtocol copies, an algo key used for
 * lookup and a name shown by toString.
 */
package com.dorreza.pidali.service.device

enum class Protocol(
    val algo: String,
    val displayName: String,
    val sf: Int,
    val bandwidth: Float,
    val preambleLength: Int,
    val cr: Int,
    val crc: Boolean,
    val delay: Int
) {
    PIDALI(
        algo = "pidali",
        displayName = "PiDali",
        sf = 7,
        bandwidth = 250.0f,
        preambleLength = 6,
        cr = 8,
        crc = false,
        delay = 6
    ),
    /**
     * Differs from PIDALI only in preamble length (14 vs 6) and coding rate (5 vs 8).
     */
    MERIDIAN(
        algo = "meridian",
        displayName = "Meridian",
        sf = 7,
        bandwidth = 250.0f,
        preambleLength = 14,
        cr = 5,
        crc = false,
        delay = 6
    );

    override fun toString(): String = displayName

    companion object {
        // Matches the trimmed algo name case-insensitively.
        // Unknown or null values are treated as PiDali.
        fun fromAlgo(algo: String?): Protocol {
            val normalized = algo?.trim()
            // For example, " Meridian " gives MERIDIAN, while null, an empty string or "lora"
            // gives PIDALI.
            return entries.firstOrNull { it.algo.equals(normalized, ignoreCase = true) } ?: PIDALI
        }
    }
}
