/*
 * Holds fixed defaults for a caster form: host, default port, permitted ports.
 */
package com.dorreza.pidali.ui.casters

object CasterFormDefaults {
    const val HOST = "caster.example"
    const val DEFAULT_PORT = "1234"
    val ALLOWED_PORTS = listOf("1234", "2101", "4321")
}
