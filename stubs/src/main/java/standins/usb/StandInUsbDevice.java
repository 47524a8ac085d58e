/*
 * Stand-in USB device for runs under Robolectric (not a replacement of any library): a device that is
 * plugged in and out as Android sees it. attach() builds its UsbDevice as Android does (configuration,
 * interfaces, endpoints), puts it in Robolectric's UsbManager device list with the app's permission
 * and broadcasts ACTION_USB_DEVICE_ATTACHED; detach() takes it out and broadcasts
 * ACTION_USB_DEVICE_DETACHED. A connection opened on it (ShadowStandInConnection) hands bulk and
 * control transfers to the subclass: received() for what the host writes, send() for what it reads,
 * controlTransfer() for requests on endpoint 0.
 */
package standins.usb;

import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public abstract class StandInUsbDevice {
  /** Every device name handed out, with its device: a name stands for one plug-in. */
  private static final Map<String, StandInUsbDevice> BY_NAME = new ConcurrentHashMap<>();
  private static int nextAddress = 2;
  /** What the device holds for the host's bulk IN reads; more is dropped, as a full device buffer. */
  private static final int IN_CAPACITY = 16384;

  private final int vendorId;
  private final int productId;
  private final int deviceClass;
  private final String manufacturer;
  private final String product;
  private final String serial;
  private final UsbInterface[] interfaces;
  private volatile UsbDevice usbDevice;
  private volatile boolean attached;

  private final Object inLock = new Object();
  private final byte[] in = new byte[IN_CAPACITY];
  private int inLength;
  private int openConnections;

  protected StandInUsbDevice(int vendorId, int productId, int deviceClass, String manufacturer,
      String product, String serial, UsbInterface... interfaces) {
    this.vendorId = vendorId;
    this.productId = productId;
    this.deviceClass = deviceClass;
    this.manufacturer = manufacturer;
    this.product = product;
    this.serial = serial;
    this.interfaces = interfaces;
  }

  protected static UsbInterface usbInterface(int id, int interfaceClass, int subclass, int protocol,
      UsbEndpoint... endpoints) {
    UsbInterface intf = new UsbInterface(id, 0, null, interfaceClass, subclass, protocol);
    intf.setEndpoints(endpoints);
    return intf;
  }

  /** address: endpoint number, with UsbConstants.USB_DIR_IN for an IN endpoint. */
  protected static UsbEndpoint endpoint(int address, int type, int maxPacketSize) {
    return new UsbEndpoint(address, type, maxPacketSize, 0);
  }

  /** The UsbDevice of the last attach, or null before the first one. */
  public UsbDevice getUsbDevice() {
    return usbDevice;
  }

  public boolean isAttached() {
    return attached;
  }

  /** Plugs the device in: each attach enumerates it anew, under a new device name. */
  public void attach() {
    if (isAttached()) return;
    UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
    configuration.setInterfaces(interfaces);
    String name;
    synchronized (StandInUsbDevice.class) {
      name = String.format("/dev/bus/usb/001/%03d", nextAddress++);
    }
    String serialNumber = serial;
    UsbDevice device = new UsbDevice.Builder(name, vendorId, productId, deviceClass, 0, 0, manufacturer,
        product, "2.00", new UsbConfiguration[] {configuration}, serialNumber, false, false, false, false,
        false).build(new IUsbSerialReader.Stub() {
          @Override
          public String getSerial(String packageName) {
            return serialNumber;
          }
        });
    usbDevice = device;
    BY_NAME.put(name, this);
    attached = true;
    onAttached();
    onMainThread(() -> {
      Shadows.shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
      broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
    });
  }

  /** Unplugs the device: open connections fail from now on. */
  public void detach() {
    UsbDevice device = usbDevice;
    if (!isAttached()) return;
    attached = false;
    synchronized (inLock) {
      openConnections = 0;
      inLength = 0;
      inLock.notifyAll();
    }
    onDetached();
    onMainThread(() -> {
      Shadows.shadowOf(usbManager()).removeUsbDevice(device);
      broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    });
  }

  /**
   * Restarts as another device, as a chip does that runs another program: drops off the bus after afterMs,
   * and next (or nothing, if null) is plugged in bootMs later.
   */
  protected void restartAs(StandInUsbDevice next, long afterMs, long bootMs) {
    Thread thread = new Thread(() -> {
      try {
        Thread.sleep(afterMs);
        detach();
        Thread.sleep(bootMs);
        if (next != null) next.attach();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }, "stand-in USB restart");
    thread.setDaemon(true);
    thread.start();
  }

  /** Called when attached, before the system tells the apps. */
  protected void onAttached() {}

  protected void onDetached() {}

  /** The host wrote data to a bulk OUT endpoint. */
  protected abstract void received(byte[] data);

  /** A request on endpoint 0; returns the bytes transferred, or -1 to stall it. */
  protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
      int offset, int length) {
    return -1;
  }

  /** Queues data for the host's bulk IN reads; with no connection open nobody reads, so it is lost. */
  protected void send(byte[] data) {
    synchronized (inLock) {
      if (openConnections == 0) return;
      int n = Math.min(data.length, IN_CAPACITY - inLength);
      System.arraycopy(data, 0, in, inLength, n);
      inLength += n;
      inLock.notifyAll();
    }
  }

  /** Whether a connection has claimed an interface and not been closed. */
  protected boolean isOpen() {
    synchronized (inLock) {
      return openConnections > 0;
    }
  }

  /** The stand-in that was plugged in under this device's name, or null for any other device. */
  static StandInUsbDevice forDevice(UsbDevice device) {
    return device == null ? null : BY_NAME.get(device.getDeviceName());
  }

  /** Whether the device is still plugged in as that UsbDevice (and not unplugged, or plugged in anew). */
  boolean isPluggedInAs(UsbDevice device) {
    UsbDevice current = usbDevice;
    return attached && current != null && current.getDeviceName().equals(device.getDeviceName());
  }

  boolean hasInterface(UsbInterface intf) {
    for (UsbInterface own : interfaces) if (own.getId() == intf.getId()) return true;
    return false;
  }

  void connectionOpened() {
    synchronized (inLock) {
      openConnections++;
    }
  }

  void connectionClosed() {
    synchronized (inLock) {
      if (openConnections > 0 && --openConnections == 0) inLength = 0;
      inLock.notifyAll();
    }
  }

  /** A bulk IN transfer: waits up to timeoutMs (0: without limit) for data; -1 on timeout or unplug. */
  int read(byte[] buffer, int offset, int length, int timeoutMs) throws InterruptedException {
    synchronized (inLock) {
      long end = System.currentTimeMillis() + (timeoutMs > 0 ? timeoutMs : Long.MAX_VALUE / 2);
      while (inLength == 0 && isAttached() && openConnections > 0) {
        long left = end - System.currentTimeMillis();
        if (left <= 0) return -1;
        inLock.wait(left);
      }
      if (inLength == 0) return -1;
      int n = Math.min(length, inLength);
      System.arraycopy(in, 0, buffer, offset, n);
      System.arraycopy(in, n, in, 0, inLength - n);
      inLength -= n;
      return n;
    }
  }

  private static UsbManager usbManager() {
    return RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
  }

  private static void broadcast(String action, UsbDevice device) {
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
  }

  private static void onMainThread(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
    else new Handler(Looper.getMainLooper()).post(runnable);
  }
}
