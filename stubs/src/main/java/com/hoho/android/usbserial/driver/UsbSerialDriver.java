/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which Maven Central doesn't serve:
 * a driver for one attached USB device, with the ports it offers.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import java.util.List;

public interface UsbSerialDriver {
  UsbDevice getDevice();

  List<UsbSerialPort> getPorts();
}
