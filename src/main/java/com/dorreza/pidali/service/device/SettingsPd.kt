/*
 * Pairs two non-null Booleans, pdUsed and pd, whose equality and copy cover both.
 */
package com.dorreza.pidali.service.device

data class SettingsPd(
    val pdUsed: Boolean,
    val pd: Boolean,
)
