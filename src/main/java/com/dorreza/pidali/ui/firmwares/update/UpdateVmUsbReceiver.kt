/*
 * Reacts only to USB device detach broadcasts. On a detach it marks the view model's DFU device as
 * disconnected and emits ERROR on its update status flow. Any other action, or a null intent, is
 * ignored.
 */
package com.dorreza.pidali.ui.firmwares.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import com.dorreza.pidali.service.device.dfu.statuses.DfuDeviceStatus
import com.dorreza.pidali.service.device.dfu.statuses.DfuStatus

class UpdateVmUsbReceiver(private val vm : UpdateVM) : BroadcastReceiver() {
    override fun onReceive(c: Context?, intent: Intent?) {
        val action = intent?.action

        if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
            vm.dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DISCONNECTED)
            vm.updateStatusFlow.tryEmit(UpdateVM.UpdateStatus.ERROR)
        }
    }
}
