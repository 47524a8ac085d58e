/*
 * Holds one source-table entry and prints it as its name with the distance in brackets.
 */
package com.dorreza.pidali.service.ntrip

import com.dorreza.piratserver.common.toFormatString

data class SourceTableItem(val name: String?, val distance: Double) {
    override fun toString(): String {
        // A null name prints as "null".
        return "$name [${distance.toFormatString(1)}]"
    }
}
