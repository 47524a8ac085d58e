/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which Maven Central doesn't serve:
 * one serial port of a USB device, read and written with timeouts.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import java.io.IOException;

public interface UsbSerialPort {
  int STOPBITS_1 = 1;
  int PARITY_NONE = 0;

  /** Claims the port's interfaces on a connection opened with UsbManager.openDevice. */
  void open(UsbDeviceConnection connection) throws IOException;

  void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

  boolean isOpen();

  /** Writes all of src; timeoutMs 0 waits without limit. */
  void write(byte[] src, int timeoutMs) throws IOException;

  /** Reads up to dest.length bytes; returns 0 when nothing arrives within timeoutMs (0 waits without limit). */
  int read(byte[] dest, int timeoutMs) throws IOException;

  UsbEndpoint getReadEndpoint();
}
