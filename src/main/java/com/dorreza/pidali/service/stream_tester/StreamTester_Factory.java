/*
 * Builds StreamTester objects from one UsbDeviceManager. The manager is fetched from its provider
 * again on each get call and handed to the constructor by newInstance.
 */
package com.dorreza.pidali.service.stream_tester;

import com.dorreza.pidali.service.device.usb.UsbDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StreamTester_Factory implements Factory<StreamTester> {
  private final Provider<UsbDeviceManager> usbDeviceManagerProvider;

  private StreamTester_Factory(Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    this.usbDeviceManagerProvider = usbDeviceManagerProvider;
  }

  @Override
  public StreamTester get() {
    // A new StreamTester is returned each time, and only the provider decides whether the USB
    // manager is shared.
    return newInstance(usbDeviceManagerProvider.get());
  }

  public static StreamTester_Factory create(
      Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    return new StreamTester_Factory(usbDeviceManagerProvider);
  }

  public static StreamTester newInstance(UsbDeviceManager usbDeviceManager) {
    return new StreamTester(usbDeviceManager);
  }
}
