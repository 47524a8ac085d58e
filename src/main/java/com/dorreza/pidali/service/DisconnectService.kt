/*
 * Disconnects directly on the service. It stops the retranslator, resets the status and publishes
 * a copy, then releases the USB resources and receivers. Unlike the Disconnected event handler, it
 * also clears needsProtocolFirmwareUpdate.
 */
package com.dorreza.pidali.service

import android.app.Service
import com.dorreza.piratserver.service.ConnectionState

internal fun MainService.disconnectService() {
    internalStopRetranslator()
    status.connectionState = ConnectionState.DISCONNECTED
    status.isNeedToUpdate = false
    status.needsProtocolFirmwareUpdate = false
    status.settingsDevice = null
    statusFlow.tryEmit(status.copy())

    // Освобождаем ресурсы
    try {
        // If one step throws, the later steps are skipped and the error is only printed.
        usbDeviceManager.stopRead()
        usbDeviceManager.dispose()
        streamTester.stopTest()

        stopForeground(Service.STOP_FOREGROUND_REMOVE)

        application.unregisterReceiver(usbDetachReceiver)
        unregisterReceiver(permissionReceiver)
    } catch (e: Exception) {
        e.printStackTrace()

    }
}
