/*
 * Builds an NtripConnectionManager from six collaborators: the Application, a source-table
 * fetcher, a socket connection, a GGA client, a logger and a coordinates container. The factory
 * only stores the six Providers. Each get call resolves all six, in the order of the constructor's
 * parameters, and passes them to newInstance, which calls the constructor. The NtripGGAClient and
 * NtripSourceTableFetcher factories also take an NtripCoordinatesContainer, so whether these
 * objects share one container depends on how its Provider is scoped.
 */
package com.dorreza.pidali.service.ntrip;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripConnectionManager_Factory implements Factory<NtripConnectionManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<NtripSourceTableFetcher> ntripSourceTableFetcherProvider;

  private final Provider<NtripSocketConnection> ntripSocketConnectionProvider;

  private final Provider<NtripGGAClient> ntripGGAClientProvider;

  private final Provider<NtripLogger> ntripLoggerProvider;

  private final Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider;

  // Stores the Providers only, so building this factory creates none of the six collaborators.
  private NtripConnectionManager_Factory(Provider<Application> applicationProvider,
      Provider<NtripSourceTableFetcher> ntripSourceTableFetcherProvider,
      Provider<NtripSocketConnection> ntripSocketConnectionProvider,
      Provider<NtripGGAClient> ntripGGAClientProvider,
      Provider<NtripLogger> ntripLoggerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    this.applicationProvider = applicationProvider;
    this.ntripSourceTableFetcherProvider = ntripSourceTableFetcherProvider;
    this.ntripSocketConnectionProvider = ntripSocketConnectionProvider;
    this.ntripGGAClientProvider = ntripGGAClientProvider;
    this.ntripLoggerProvider = ntripLoggerProvider;
    this.ntripCoordinatesContainerProvider = ntripCoordinatesContainerProvider;
  }

  // Providers are called left to right. If one throws, the ones after it are not called and no
  // manager is built.
  @Override
  public NtripConnectionManager get() {
    return newInstance(applicationProvider.get(), ntripSourceTableFetcherProvider.get(), ntripSocketConnectionProvider.get(), ntripGGAClientProvider.get(), ntripLoggerProvider.get(), ntripCoordinatesContainerProvider.get());
  }

  public static NtripConnectionManager_Factory create(Provider<Application> applicationProvider,
      Provider<NtripSourceTableFetcher> ntripSourceTableFetcherProvider,
      Provider<NtripSocketConnection> ntripSocketConnectionProvider,
      Provider<NtripGGAClient> ntripGGAClientProvider,
      Provider<NtripLogger> ntripLoggerProvider,
      Provider<NtripCoordinatesContainer> ntripCoordinatesContainerProvider) {
    return new NtripConnectionManager_Factory(applicationProvider, ntripSourceTableFetcherProvider, ntripSocketConnectionProvider, ntripGGAClientProvider, ntripLoggerProvider, ntripCoordinatesContainerProvider);
  }

  // Argument order matches the NtripConnectionManager constructor. All six parameters have
  // distinct types, so swapping two of them would not compile.
  public static NtripConnectionManager newInstance(Application application,
      NtripSourceTableFetcher ntripSourceTableFetcher,
      NtripSocketConnection ntripSocketConnection, NtripGGAClient ntripGGAClient,
      NtripLogger ntripLogger, NtripCoordinatesContainer ntripCoordinatesContainer) {
    return new NtripConnectionManager(application, ntripSourceTableFetcher, ntripSocketConnection, ntripGGAClient, ntripLogger, ntripCoordinatesContainer);
  }
}
