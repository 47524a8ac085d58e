package com.dorreza.pidali.service.device.dfu.statuses

/**
 * Optional detail held by DfuStatus; renaming an entry changes its name() string.
 */
enum class DfuErrors {
    NO_DFU_DEVICES, // There are no DFU devices
    USB_NOT_PERMITTED, // USB permissions are not obtained
    USB_PERMISSION_TIMEOUT, // Timeout on waiting for USB permissions
    NOT_SUPPORTED_FIRMWARE, // The firmware is not supported
    API_ERROR // DFU API error
}
