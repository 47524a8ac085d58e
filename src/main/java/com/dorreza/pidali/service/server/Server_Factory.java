/*
 * Builds Server objects from an Android Context and a UsbDeviceManager. On every get call, each is
 * fetched from its Dagger provider and passed to the constructor through newInstance.
 */
package com.dorreza.pidali.service.server;

import android.content.Context;

import com.dorreza.pidali.service.device.usb.UsbDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class Server_Factory implements Factory<Server> {
  private final Provider<Context> contextProvider;

  private final Provider<UsbDeviceManager> usbDeviceManagerProvider;

  private Server_Factory(Provider<Context> contextProvider,
      Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    this.contextProvider = contextProvider;
    this.usbDeviceManagerProvider = usbDeviceManagerProvider;
  }

  @Override
  public Server get() {
    // The Context is fetched before the USB manager, which matches the constructor's parameter
    // order.
    return newInstance(contextProvider.get(), usbDeviceManagerProvider.get());
  }

  public static Server_Factory create(Provider<Context> contextProvider,
      Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    // Each create call yields a separate factory, so nothing is shared between factories.
    return new Server_Factory(contextProvider, usbDeviceManagerProvider);
  }

  public static Server newInstance(Context context, UsbDeviceManager usbDeviceManager) {
    return new Server(context, usbDeviceManager);
  }
}
