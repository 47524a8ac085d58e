/*
 * Keeps mutable state together: connection, device settings, busy and running flags, and IP
 * addresses.
 */
package com.dorreza.piratserver.service

/**
 * Defaults make Status() disconnected, with no device, every flag false and ipList empty.
 */
data class Status(
    var connectionState: ConnectionState = ConnectionState.DISCONNECTED,
    var settingsDevice: SettingsDevice? = null,
    var connection: Boolean = false,
    var deviceIsBusy: Boolean = false,
    var serverRunning: Boolean = false,
    var retranslatorRunning: Boolean = false,
    var isSettingsChanged: Boolean = false,
    var isNeedToUpdate: Boolean = false,
    var needsProtocolFirmwareUpdate: Boolean = false,
    var ipList: List<String> = listOf(),
)
