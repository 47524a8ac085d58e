/*
 * Assigns ten dependencies straight into the fields of an existing MainService. create stores one
 * Provider per field. injectMembers then asks each Provider for a value, in the order the fields
 * are declared, and hands it to the matching static inject method, which writes the field
 * directly. Because those static methods assign MainService fields from another class, the fields
 * must stay non-private and reachable from this package. Each static inject method can also be
 * called alone to set a single field.
 */
package com.dorreza.pidali.service;

import com.dorreza.pidali.data.repositories.CasterRepository;
import com.dorreza.pidali.service.common.DebugProvider;
import com.dorreza.pidali.service.device.usb.UsbDeviceManager;
import com.dorreza.pidali.service.distance.DistanceManager;
import com.dorreza.pidali.service.location.PhoneLocationProvider;
import com.dorreza.pidali.service.ntrip.NtripConnectionManager;
import com.dorreza.pidali.service.ntrip.NtripCoordinatesContainer;
import com.dorreza.pidali.service.retranslator.RetranslatorManager;
import com.dorreza.pidali.service.server.Server;
import com.dorreza.pidali.service.stream_tester.StreamTester;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainService_MembersInjector implements MembersInjector<MainService> {
  // Each Provider here is read only inside injectMembers, so a value is fetched at every
  // injection. Whether the same object comes back each time depends on how that Provider is
  // scoped.
  private final Provider<UsbDeviceManager> usbDeviceManagerProvider;

  private final Provider<Server> serverProvider;

  private final Provider<StreamTester> streamTesterProvider;

  // Holds a Provider, not a DebugProvider itself; get() must be called to reach the instance.
  private final Provider<DebugProvider> debugProvider;

  private final Provider<RetranslatorManager> retranslatorManagerProvider;

  private final Provider<NtripConnectionManager> ntripConnectionManagerProvider;

  private final Provider<CasterRepository> casterRepositoryProvider;

  // Like debugProvider, this holds a Provider of PhoneLocationProvider, not the location provider
  // itself.
  private final Provider<PhoneLocationProvider> phoneLocationProvider;

  private final Provider<DistanceManager> distanceManagerProvider;

  private final Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider;

  // Private, so instances come only from create. It stores the providers without calling any of
  // them, so no dependency is built until injectMembers runs.
  private MainService_MembersInjector(Provider<UsbDeviceManager> usbDeviceManagerProvider,
      Provider<Server> serverProvider, Provider<StreamTester> streamTesterProvider,
      Provider<DebugProvider> debugProvider,
      Provider<RetranslatorManager> retranslatorManagerProvider,
      Provider<NtripConnectionManager> ntripConnectionManagerProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<PhoneLocationProvider> phoneLocationProvider,
      Provider<DistanceManager> distanceManagerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    this.usbDeviceManagerProvider = usbDeviceManagerProvider;
    this.serverProvider = serverProvider;
    this.streamTesterProvider = streamTesterProvider;
    this.debugProvider = debugProvider;
    this.retranslatorManagerProvider = retranslatorManagerProvider;
    this.ntripConnectionManagerProvider = ntripConnectionManagerProvider;
    this.casterRepositoryProvider = casterRepositoryProvider;
    this.phoneLocationProvider = phoneLocationProvider;
    this.distanceManagerProvider = distanceManagerProvider;
    this.ntripCoordinatesContainerProvider = ntripCoordinatesContainerProvider;
  }

  // Returns a new injector on each call. The ten Providers are kept, not invoked, at this point.
  public static MembersInjector<MainService> create(
      Provider<UsbDeviceManager> usbDeviceManagerProvider, Provider<Server> serverProvider,
      Provider<StreamTester> streamTesterProvider, Provider<DebugProvider> debugProvider,
      Provider<RetranslatorManager> retranslatorManagerProvider,
      Provider<NtripConnectionManager> ntripConnectionManagerProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<PhoneLocationProvider> phoneLocationProvider,
      Provider<DistanceManager> distanceManagerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    return new MainService_MembersInjector(usbDeviceManagerProvider, serverProvider, streamTesterProvider, debugProvider, retranslatorManagerProvider, ntripConnectionManagerProvider, casterRepositoryProvider, phoneLocationProvider, distanceManagerProvider, ntripCoordinatesContainerProvider);
  }

  // Calls each provider's get() in the listed order and writes each result at once. If, say, the
  // fourth provider throws, the first three fields stay set and the last seven are left untouched.
  @Override
  public void injectMembers(MainService instance) {
    injectUsbDeviceManager(instance, usbDeviceManagerProvider.get());
    injectServer(instance, serverProvider.get());
    injectStreamTester(instance, streamTesterProvider.get());
    injectDebugProvider(instance, debugProvider.get());
    injectRetranslatorManager(instance, retranslatorManagerProvider.get());
    injectNtripConnectionManager(instance, ntripConnectionManagerProvider.get());
    injectCasterRepository(instance, casterRepositoryProvider.get());
    injectPhoneLocationProvider(instance, phoneLocationProvider.get());
    injectDistanceManager(instance, distanceManagerProvider.get());
    injectNtripCoordinatesContainer(instance, ntripCoordinatesContainerProvider.get());
  }

  // Writes the field as given, with no null check, so passing null leaves the field null.
  public static void injectUsbDeviceManager(MainService instance,
      UsbDeviceManager usbDeviceManager) {
    instance.usbDeviceManager = usbDeviceManager;
  }

  // Usable on its own to replace just the server field, without touching the other nine.
  public static void injectServer(MainService instance, Server server) {
    instance.server = server;
  }

  public static void injectStreamTester(MainService instance, StreamTester streamTester) {
    instance.streamTester = streamTester;
  }

  public static void injectDebugProvider(MainService instance, DebugProvider debugProvider) {
    instance.debugProvider = debugProvider;
  }

  public static void injectRetranslatorManager(MainService instance,
      RetranslatorManager retranslatorManager) {
    instance.retranslatorManager = retranslatorManager;
  }

  public static void injectNtripConnectionManager(MainService instance,
      NtripConnectionManager ntripConnectionManager) {
    instance.ntripConnectionManager = ntripConnectionManager;
  }

  public static void injectCasterRepository(MainService instance,
      CasterRepository casterRepository) {
    instance.casterRepository = casterRepository;
  }

  public static void injectPhoneLocationProvider(MainService instance,
      PhoneLocationProvider phoneLocationProvider) {
    instance.phoneLocationProvider = phoneLocationProvider;
  }

  public static void injectDistanceManager(MainService instance,
      DistanceManager distanceManager) {
    instance.distanceManager = distanceManager;
  }

  public static void injectNtripCoordinatesContainer(MainService instance,
      NtripCoordinatesContainer ntripCoordinatesContainer) {
    // The last field written by injectMembers, so it is set only if all nine earlier providers
    // returned without throwing.
    instance.ntripCoordinatesContainer = ntripCoordinatesContainer;
  }
}
