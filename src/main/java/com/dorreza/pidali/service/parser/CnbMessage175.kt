/*
 * Mutable holder for one decoded message's status, x/y/z position, health and GPS time; every
 * field starts null.
 */
package com.dorreza.pidali.service.parser

data class CnbMessage175(
        var status: Long? = null,
        var x: Double? = null,
        var y: Double? = null,
        var z: Double? = null,
        var health: Long? = null,
        var gpsTime: Double? = null,
)
