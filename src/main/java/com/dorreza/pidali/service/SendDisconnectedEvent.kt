/*
 * Queues a Disconnected event on usbEvents, so the release work is done by the event handler.
 */
package com.dorreza.pidali.service

import com.dorreza.pidali.service.device.UsbEvents

internal suspend fun MainService.sendDisconnectedEvent() {
    usbEvents.send(UsbEvents.Disconnected)
}
