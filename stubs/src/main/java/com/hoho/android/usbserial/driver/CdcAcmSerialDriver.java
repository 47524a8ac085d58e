/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which Maven Central doesn't serve:
 * a CDC-ACM port over the Android USB host API. Data goes over the bulk endpoints of the CDC data
 * interface; line settings go to the communication interface with SET_LINE_CODING.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {
  private static final int SET_LINE_CODING = 0x20;
  private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;

  private final UsbDevice device;
  private final UsbSerialPort port = new Port();

  public CdcAcmSerialDriver(UsbDevice device) {
    this.device = device;
  }

  /** True when the device has a CDC data interface with a bulk IN and a bulk OUT endpoint. */
  static boolean probe(UsbDevice device) {
    return dataInterface(device) != null;
  }

  private static UsbInterface dataInterface(UsbDevice device) {
    for (int i = 0; i < device.getInterfaceCount(); i++) {
      UsbInterface intf = device.getInterface(i);
      if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA
          && bulkEndpoint(intf, UsbConstants.USB_DIR_IN) != null
          && bulkEndpoint(intf, UsbConstants.USB_DIR_OUT) != null) return intf;
    }
    return null;
  }

  private static UsbEndpoint bulkEndpoint(UsbInterface intf, int direction) {
    for (int i = 0; i < intf.getEndpointCount(); i++) {
      UsbEndpoint ep = intf.getEndpoint(i);
      if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direction) return ep;
    }
    return null;
  }

  @Override
  public UsbDevice getDevice() {
    return device;
  }

  @Override
  public List<UsbSerialPort> getPorts() {
    return Collections.singletonList(port);
  }

  private class Port implements UsbSerialPort {
    private UsbDeviceConnection connection;
    private UsbInterface controlInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
      if (connection == null) throw new IOException("No USB connection");
      UsbInterface data = dataInterface(device);
      if (data == null) throw new IOException("No CDC data interface");
      for (int i = 0; i < device.getInterfaceCount(); i++) {
        UsbInterface intf = device.getInterface(i);
        if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
          controlInterface = intf;
          connection.claimInterface(intf, true);
          break;
        }
      }
      if (!connection.claimInterface(data, true)) throw new IOException("Could not claim the CDC data interface");
      readEndpoint = bulkEndpoint(data, UsbConstants.USB_DIR_IN);
      writeEndpoint = bulkEndpoint(data, UsbConstants.USB_DIR_OUT);
      this.connection = connection;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
      if (connection == null) throw new IOException("Port not open");
      if (controlInterface == null) return; // a data-only port has no line settings
      // CDC line coding: dwDTERate (little-endian), bCharFormat (0 = 1 stop bit, 2 = 2), bParityType, bDataBits.
      byte[] coding = {
        (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
        (byte) (stopBits == STOPBITS_1 ? 0 : 2), (byte) parity, (byte) dataBits
      };
      int n = connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, SET_LINE_CODING, 0,
          controlInterface.getId(), coding, coding.length, 5000);
      if (n < 0) throw new IOException("SET_LINE_CODING failed");
    }

    @Override
    public boolean isOpen() {
      return connection != null;
    }

    @Override
    public void write(byte[] src, int timeoutMs) throws IOException {
      if (connection == null) throw new IOException("Port not open");
      int offset = 0;
      while (offset < src.length) {
        int n = connection.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeoutMs);
        if (n <= 0) throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
        offset += n;
      }
    }

    @Override
    public int read(byte[] dest, int timeoutMs) throws IOException {
      if (connection == null) throw new IOException("Port not open");
      long start = System.currentTimeMillis();
      int n = connection.bulkTransfer(readEndpoint, dest, dest.length, timeoutMs);
      if (n >= 0) return n;
      // bulkTransfer gives -1 both on a timeout and on an error: a failure well before the timeout
      // means the device is gone.
      if (timeoutMs == 0 || System.currentTimeMillis() - start < timeoutMs / 2) throw new IOException("USB connection lost");
      return 0;
    }

    @Override
    public UsbEndpoint getReadEndpoint() {
      return readEndpoint;
    }
  }
}
