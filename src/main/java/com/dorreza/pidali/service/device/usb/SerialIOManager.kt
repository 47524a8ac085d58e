package com.dorreza.pidali.service.device.usb

import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.util.SerialInputOutputManager

/**
 * The device's reader thread: the library's SerialInputOutputManager, plus writeAsync2, which hands
 * a whole buffer (an RTCM frame) to that thread to write.
 */
class SerialIOManager(port: UsbSerialPort?, listener: Listener) : SerialInputOutputManager(port, listener) {

    fun writeAsync2(data: ByteArray) = writeAsync(data)
}
