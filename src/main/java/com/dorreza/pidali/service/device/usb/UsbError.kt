/*
 * Enumerates four USB port failure states: closed, connection error, busy, permission denied.
 */
package com.dorreza.pidali.service.device.usb

enum class UsbError {
    PORT_CLOSED, CONNECTION_ERROR, PORT_IS_BUSY, PERMISSION_DENIED
}
