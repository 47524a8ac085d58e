/*
 * Part of the stand-in USB devices for runs under Robolectric: a shadow of UsbDeviceConnection (the
 * connection that UsbManager.openDevice returns) that hands claimInterface, bulk and control transfers
 * and close to the StandInUsbDevice it was opened on. Registered for every test and the start command
 * in src/test/resources/robolectric.properties. A connection to any other device keeps Robolectric's
 * own behaviour.
 */
package standins.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class ShadowStandInConnection extends ShadowUsbDeviceConnection {
  @RealObject private UsbDeviceConnection realConnection;
  private boolean claimed;
  private volatile boolean closed;

  private UsbDevice usbDevice() {
    return ReflectionHelpers.getField(realConnection, "mDevice");
  }

  /** The stand-in this connection was opened on, or null when it was opened on another device. */
  private StandInUsbDevice standIn() {
    return StandInUsbDevice.forDevice(usbDevice());
  }

  /** Whether the connection still reaches its device: not closed, and the device not unplugged. */
  private boolean live(StandInUsbDevice device) {
    return !closed && device.isPluggedInAs(usbDevice());
  }

  @Implementation
  @Override
  protected boolean claimInterface(UsbInterface intf, boolean force) {
    StandInUsbDevice device = standIn();
    if (device == null) return super.claimInterface(intf, force);
    if (!live(device) || !device.hasInterface(intf)) return false;
    synchronized (this) {
      if (!claimed) device.connectionOpened();
      claimed = true;
    }
    return true;
  }

  @Implementation
  @Override
  protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
      int length, int timeout) {
    return controlTransfer(requestType, request, value, index, buffer, 0, length, timeout);
  }

  @Implementation
  @Override
  protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
      int offset, int length, int timeout) {
    StandInUsbDevice device = standIn();
    if (device == null) return super.controlTransfer(requestType, request, value, index, buffer, offset, length, timeout);
    return live(device) ? device.controlTransfer(requestType, request, value, index, buffer, offset, length) : -1;
  }

  @Implementation
  @Override
  protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
    return bulkTransfer(endpoint, buffer, 0, length, timeout);
  }

  @Implementation
  @Override
  protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
    StandInUsbDevice device = standIn();
    if (device == null) return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
    if (!live(device) || !claimed) return -1;
    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
      try {
        return device.read(buffer, offset, length, timeout);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return -1;
      }
    }
    byte[] data = new byte[length];
    System.arraycopy(buffer, offset, data, 0, length);
    device.received(data);
    return length;
  }

  @Implementation
  protected void close() {
    StandInUsbDevice device = standIn();
    synchronized (this) {
      if (device != null && claimed && live(device)) device.connectionClosed();
      closed = true;
    }
  }
}
