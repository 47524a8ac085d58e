/*
 * Orders three-part version numbers by major, then minor, then patch, and parses them from text.
 */
package com.dorreza.pidali.service.device

data class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    override fun compareTo(other: Version): Int {
        return when {
            // Returns the difference of the first component that differs, so the sign alone gives
            // the order. For example, 1.4.0 against 1.2.9 gives 4 - 2 = 2.
            major != other.major -> major - other.major
            minor != other.minor -> minor - other.minor
            else -> patch - other.patch
        }
    }

    companion object {
        // Takes the first "vX.Y.Z" in the string; parts that are missing or not numbers become 0.
        fun fromString(str: String): Version {
            if (str.isEmpty()) return Version(0, 0, 0)

            val pattern = Regex("v(\\d+\\.\\d+\\.\\d+)")
            val isolatedFwString = pattern.find(str)?.groupValues?.get(1)
            val parts = isolatedFwString?.split(".")?.map { it.toIntOrNull() }
            val fwTempParts = mutableListOf(0, 0, 0)
            // Indices come from a regex match with exactly three parts, so i stays below 3. A part
            // too large for Int gives null from toIntOrNull and becomes 0.
            parts?.forEachIndexed { i, value -> fwTempParts[i] = value ?: 0 }
            return Version(fwTempParts[0], fwTempParts[1], fwTempParts[2])
        }
    }

}
