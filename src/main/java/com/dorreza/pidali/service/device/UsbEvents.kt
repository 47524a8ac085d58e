/*
 * A closed set of USB event kinds that a when-expression can match exhaustively. Only Granted
 * carries data, the UsbDevice.
 */
package com.dorreza.pidali.service.device

import android.hardware.usb.UsbDevice

sealed class UsbEvents {
    object Denied : UsbEvents()
    object Disconnected : UsbEvents()
    object Connected : UsbEvents()
    data class Granted(val device: UsbDevice) : UsbEvents()
}
