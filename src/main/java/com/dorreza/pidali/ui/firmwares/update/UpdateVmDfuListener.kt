package com.dorreza.pidali.ui.firmwares.update

import com.dorreza.pidali.service.device.dfu.Dfu

/**
 * Meets the Dfu.DfuListener contract without acting on status messages.
 */
class UpdateVmDfuListener() : Dfu.DfuListener {
    override fun onStatusMsg(msg: String) {
        // Raw status messages are ignored
    }
}
