package com.dorreza.piratserver.service

/**
 * Four settings states, naming ERROR and SUCCESS alongside IDLE and BUSY.
 */
enum class SettingsStatus {
    ERROR,
    SUCCESS,
    IDLE,
    BUSY,
}
