/*
 * Builds RetranslatorManager objects from five dependencies that it holds as Dagger providers.
 * create stores the providers without calling them. Each later get call asks every provider for a
 * value, in constructor order, and passes the values to newInstance, which calls the constructor
 * directly. This class keeps no instance of its own, so whether repeated get calls share
 * dependencies depends only on the providers.
 */
package com.dorreza.pidali.service.retranslator;

import com.dorreza.pidali.service.device.usb.UsbDeviceManager;
import com.dorreza.pidali.service.distance.DistanceManager;
import com.dorreza.pidali.service.location.PhoneLocationProvider;
import com.dorreza.pidali.service.ntrip.NtripConnectionManager;
import com.dorreza.pidali.service.ntrip.NtripCoordinatesContainer;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RetranslatorManager_Factory implements Factory<RetranslatorManager> {
  /**
   * The provider fields are fixed at construction and read on every get call, and none of their
   * values is cached here.
   */
  private final Provider<NtripConnectionManager> ntripConnectionManagerProvider;

  private final Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider;

  private final Provider<UsbDeviceManager> usbDeviceManagerProvider;

  private final Provider<PhoneLocationProvider> phoneLocationProvider;

  private final Provider<DistanceManager> distanceManagerProvider;

  private RetranslatorManager_Factory(
      Provider<NtripConnectionManager> ntripConnectionManagerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider,
      Provider<UsbDeviceManager> usbDeviceManagerProvider,
      Provider<PhoneLocationProvider> phoneLocationProvider,
      Provider<DistanceManager> distanceManagerProvider) {
    this.ntripConnectionManagerProvider = ntripConnectionManagerProvider;
    this.ntripCoordinatesContainerProvider = ntripCoordinatesContainerProvider;
    this.usbDeviceManagerProvider = usbDeviceManagerProvider;
    this.phoneLocationProvider = phoneLocationProvider;
    this.distanceManagerProvider = distanceManagerProvider;
  }

  @Override
  public RetranslatorManager get() {
    // The providers are queried left to right, so a provider that throws stops the build before
    // the later providers are called.
    return newInstance(ntripConnectionManagerProvider.get(), ntripCoordinatesContainerProvider.get(), usbDeviceManagerProvider.get(), phoneLocationProvider.get(), distanceManagerProvider.get());
  }

  public static RetranslatorManager_Factory create(
      Provider<NtripConnectionManager> ntripConnectionManagerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider,
      Provider<UsbDeviceManager> usbDeviceManagerProvider,
      Provider<PhoneLocationProvider> phoneLocationProvider,
      Provider<DistanceManager> distanceManagerProvider) {
    // Returns a new factory on each call, unlike the no-argument factories, which hand out one
    // shared instance.
    return new RetranslatorManager_Factory(ntripConnectionManagerProvider, ntripCoordinatesContainerProvider, usbDeviceManagerProvider, phoneLocationProvider, distanceManagerProvider);
  }

  /**
   * Lets callers that already hold the five dependencies build the manager without any providers.
   */
  public static RetranslatorManager newInstance(NtripConnectionManager ntripConnectionManager,
      NtripCoordinatesContainer ntripCoordinatesContainer, UsbDeviceManager usbDeviceManager,
      PhoneLocationProvider phoneLocationProvider, DistanceManager distanceManager) {
    return new RetranslatorManager(ntripConnectionManager, ntripCoordinatesContainer, usbDeviceManager, phoneLocationProvider, distanceManager);
  }
}
