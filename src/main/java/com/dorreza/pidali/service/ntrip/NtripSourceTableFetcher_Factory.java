/*
 * Builds NtripSourceTableFetcher objects from a CasterRepository, a MountPointsRepository, a
 * DistanceManager and an NtripCoordinatesContainer. get resolves the four Providers in that order
 * and passes the values to newInstance, which calls the constructor. The resulting fetcher is one
 * of the six inputs NtripConnectionManager_Factory takes through a Provider.
 */
package com.dorreza.pidali.service.ntrip;

import com.dorreza.pidali.data.repositories.CasterRepository;
import com.dorreza.pidali.data.repositories.MountPointsRepository;
import com.dorreza.pidali.service.distance.DistanceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripSourceTableFetcher_Factory implements Factory<NtripSourceTableFetcher> {
  private final Provider<CasterRepository> casterRepositoryProvider;

  private final Provider<MountPointsRepository> mountPointsRepositoryProvider;

  private final Provider<DistanceManager> distanceManagerProvider;

  // This is the same container type that the GGA client and connection manager factories take.
  // These objects share one container only if its Provider returns the same instance each time.
  private final Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider;

  private NtripSourceTableFetcher_Factory(Provider<CasterRepository> casterRepositoryProvider,
      Provider<MountPointsRepository> mountPointsRepositoryProvider,
      Provider<DistanceManager> distanceManagerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    this.casterRepositoryProvider = casterRepositoryProvider;
    this.mountPointsRepositoryProvider = mountPointsRepositoryProvider;
    this.distanceManagerProvider = distanceManagerProvider;
    this.ntripCoordinatesContainerProvider = ntripCoordinatesContainerProvider;
  }

  // Each call resolves all four Providers afresh and builds a new fetcher. A Provider that throws
  // stops the call before the constructor runs.
  @Override
  public NtripSourceTableFetcher get() {
    return newInstance(casterRepositoryProvider.get(), mountPointsRepositoryProvider.get(), distanceManagerProvider.get(), ntripCoordinatesContainerProvider.get());
  }

  public static NtripSourceTableFetcher_Factory create(
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<MountPointsRepository> mountPointsRepositoryProvider,
      Provider<DistanceManager> distanceManagerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    return new NtripSourceTableFetcher_Factory(casterRepositoryProvider, mountPointsRepositoryProvider, distanceManagerProvider, ntripCoordinatesContainerProvider);
  }

  // Takes already-built values, skipping the Providers, for callers that wire the fetcher
  // themselves.
  public static NtripSourceTableFetcher newInstance(CasterRepository casterRepository,
      MountPointsRepository mountPointsRepository, DistanceManager distanceManager,
      NtripCoordinatesContainer ntripCoordinatesContainer) {
    return new NtripSourceTableFetcher(casterRepository, mountPointsRepository, distanceManager, ntripCoordinatesContainer);
  }
}
