/*
 * Turns a USB permission result into a Granted or Denied event on usbEvents.
 */
package com.dorreza.pidali.service

import android.hardware.usb.UsbDevice
import com.dorreza.pidali.service.device.UsbEvents

internal suspend fun MainService.sendPermissionResult(
    granted: Boolean?,
    device: UsbDevice?
) {
    // A null or false flag, or a missing device, counts as denied.
    if (granted == true && device != null) {
        usbEvents.send(UsbEvents.Granted(device))
    } else {
        usbEvents.send(UsbEvents.Denied)
    }
}
