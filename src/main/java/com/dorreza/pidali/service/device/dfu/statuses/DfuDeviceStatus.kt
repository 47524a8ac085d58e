package com.dorreza.pidali.service.device.dfu.statuses

/**
 * Declaration order sets each entry's ordinal and compareTo result, so reordering changes both.
 */
enum class DfuDeviceStatus {
    DISCONNECTED, // Device is disconnected
    CONNECTING, // DFU Device is connecting
    IDLE,
    UART_CONNECTED, // Terminal for UART is connected
    DFU_CONNECTED, // Device is connected in DFU mode
    BUSY,
    FIRMWARE_UPGRADE, // DFU is in progress
    ACTIVATION_STARTED,
    ACTIVATION_RUNNING,
    ACTIVATION_ACCEPTED,
    ERROR // Some unknown error
}
