/*
 * Lists three modes, each with a two-letter code and an upper-case input name.
 */
package com.dorreza.pidali.service.device

enum class ReceiverMode(val modeShort: String, val inputName: String) {
    RECEIVER("rx", "RECEIVER"),
    TRANSMITTER("tx", "TRANSMITTER"),
    REPEATER("rt", "REPEATER")
}
