/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which Maven Central doesn't serve:
 * finds a driver for each attached device that offers a CDC-ACM style serial port.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
  private static final UsbSerialProber DEFAULT = new UsbSerialProber();

  public static UsbSerialProber getDefaultProber() {
    return DEFAULT;
  }

  public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
    List<UsbSerialDriver> drivers = new ArrayList<>();
    if (usbManager == null) return drivers;
    for (UsbDevice device : usbManager.getDeviceList().values()) {
      if (CdcAcmSerialDriver.probe(device)) drivers.add(new CdcAcmSerialDriver(device));
    }
    return drivers;
  }
}
