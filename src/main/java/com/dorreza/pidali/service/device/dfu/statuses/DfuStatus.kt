/*
 * Pairs a device state with an optional error, null by default.
 */
package com.dorreza.pidali.service.device.dfu.statuses

data class DfuStatus(
    val dfuDeviceStatus: DfuDeviceStatus,
    val dfuErrors: DfuErrors? = null
)
