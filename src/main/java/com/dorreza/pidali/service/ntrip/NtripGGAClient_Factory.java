/*
 * Builds an NtripGGAClient around an NtripCoordinatesContainer that is fetched from its Provider
 * on every get call. Whichever container the Provider yields is the one passed to the client's
 * constructor.
 */
package com.dorreza.pidali.service.ntrip;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripGGAClient_Factory implements Factory<NtripGGAClient> {
  private final Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider;

  private NtripGGAClient_Factory(
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    this.ntripCoordinatesContainerProvider = ntripCoordinatesContainerProvider;
  }

  @Override
  public NtripGGAClient get() {
    return newInstance(ntripCoordinatesContainerProvider.get());
  }

  public static NtripGGAClient_Factory create(
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    return new NtripGGAClient_Factory(ntripCoordinatesContainerProvider);
  }

  // Lets a caller hand in a specific container directly, for example the same one given to the
  // connection manager.
  public static NtripGGAClient newInstance(
      NtripCoordinatesContainer ntripCoordinatesContainer) {
    return new NtripGGAClient(ntripCoordinatesContainer);
  }
}
