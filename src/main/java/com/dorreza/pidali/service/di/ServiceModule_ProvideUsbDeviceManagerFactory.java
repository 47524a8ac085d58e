/*
 * Supplies the UsbDeviceManager made by ServiceModule's provideUsbDeviceManager from the
 * Application. get fetches the Application from its Provider and delegates to the static
 * provideUsbDeviceManager, which calls the module's shared INSTANCE.
 */
package com.dorreza.pidali.service.di;

import android.app.Application;

import com.dorreza.pidali.service.device.usb.UsbDeviceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideUsbDeviceManagerFactory implements Factory<UsbDeviceManager> {
  private final Provider<Application> applicationProvider;

  private ServiceModule_ProvideUsbDeviceManagerFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UsbDeviceManager get() {
    return provideUsbDeviceManager(applicationProvider.get());
  }

  public static ServiceModule_ProvideUsbDeviceManagerFactory create(
      Provider<Application> applicationProvider) {
    return new ServiceModule_ProvideUsbDeviceManagerFactory(applicationProvider);
  }

  public static UsbDeviceManager provideUsbDeviceManager(Application application) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null UsbDeviceManager.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideUsbDeviceManager(application));
  }
}
