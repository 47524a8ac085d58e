/*
 * Names three power levels, each paired with an integer value.
 */
package com.dorreza.pidali.service.device

enum class InputPower(val value: Int){
    LOW(4),
    MEDIUM(7),
    HIGH(10),
}
