package com.dorreza.pidali.service.device.dfu

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager

/**
 * The USB side of a DFU device: opens it through UsbManager, claims its DFU interface and carries
 * the control transfers Dfu makes. Permission for the device must already be granted.
 */
class Usb(private val context: Context) {
    private var usbManager: UsbManager? = null
    private var usbInterface: UsbInterface? = null
    private var connection: UsbDeviceConnection? = null

    fun setUsbManager(usbManager: UsbManager) {
        this.usbManager = usbManager
    }

    /**
     * Releases any device opened before, then opens this one and claims its first interface, which
     * is the DFU interface of a device in DFU mode.
     */
    fun setDevice(device: UsbDevice) {
        release()
        val manager = usbManager
            ?: (context.getSystemService(Context.USB_SERVICE) as UsbManager).also { usbManager = it }
        val connection = manager.openDevice(device) ?: return
        if (device.interfaceCount > 0) {
            usbInterface = device.getInterface(0)
            connection.claimInterface(usbInterface, true)
        }
        this.connection = connection
    }

    /**
     * The DFU interface number, used as wIndex of every DFU request.
     */
    val interfaceNumber: Int
        get() = usbInterface?.id ?: 0

    /**
     * The string of the DFU interface. On STM32 DfuSe devices it describes the memory, e.g.
     * "@Internal Flash  /0x08000000/04*016Kg,01*064Kg,07*128Kg".
     */
    val interfaceName: String?
        get() = usbInterface?.name

    /**
     * Returns the number of bytes transferred, or a negative value on failure or stall.
     */
    fun controlTransfer(
        requestType: Int, request: Int, value: Int, index: Int,
        buffer: ByteArray?, length: Int, timeout: Int
    ): Int {
        val connection = connection ?: return -1
        return connection.controlTransfer(requestType, request, value, index, buffer, length, timeout)
    }

    fun release() {
        connection?.let { c ->
            usbInterface?.let { c.releaseInterface(it) }
            c.close()
        }
        connection = null
        usbInterface = null
    }
}
