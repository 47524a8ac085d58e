/*
 * Groups connection settings, credentials and a flag into one immutable value, with generated
 * equality and copy().
 */
package com.dorreza.pidali.service.retranslator

data class RetranslatorConfig(
    val host: String,
    val port: Int,
    val login: String,
    val password: String,
    val mountPoint: String,
    val serialNumber: String,
    val isGgaEnabled: Boolean
)
