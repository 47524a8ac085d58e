/*
 * Builds DebugProvider objects from a Context and a UsbDeviceManager. get pulls both values from
 * their Providers on each call and passes them to newInstance, which calls the DebugProvider
 * constructor. Each get therefore yields a new DebugProvider.
 */
package com.dorreza.pidali.service.common;

import android.content.Context;

import com.dorreza.pidali.service.device.usb.UsbDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DebugProvider_Factory implements Factory<DebugProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<UsbDeviceManager> usbDeviceManagerProvider;

  // Only stores the two Providers; neither is called until get runs.
  private DebugProvider_Factory(Provider<Context> contextProvider,
      Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    this.contextProvider = contextProvider;
    this.usbDeviceManagerProvider = usbDeviceManagerProvider;
  }

  @Override
  public DebugProvider get() {
    return newInstance(contextProvider.get(), usbDeviceManagerProvider.get());
  }

  public static DebugProvider_Factory create(Provider<Context> contextProvider,
      Provider<UsbDeviceManager> usbDeviceManagerProvider) {
    return new DebugProvider_Factory(contextProvider, usbDeviceManagerProvider);
  }

  // Direct path for callers that already hold both values; the arguments go to the constructor in
  // the order context, then USB manager.
  public static DebugProvider newInstance(Context context, UsbDeviceManager usbDeviceManager) {
    return new DebugProvider(context, usbDeviceManager);
  }
}
