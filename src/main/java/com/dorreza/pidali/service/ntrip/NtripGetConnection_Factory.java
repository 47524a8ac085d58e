/*
 * Builds NtripGetConnection objects from a Context, a CasterRepository, a MountPointsRepository
 * and a DistanceManager. The four Providers are stored at creation. Each get call resolves them in
 * that order and hands the values to newInstance, which runs the constructor. Unlike the
 * source-table fetcher factory, this one also takes a Context but no coordinates container.
 */
package com.dorreza.pidali.service.ntrip;

import android.content.Context;

import com.dorreza.pidali.data.repositories.CasterRepository;
import com.dorreza.pidali.data.repositories.MountPointsRepository;
import com.dorreza.pidali.service.distance.DistanceManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripGetConnection_Factory implements Factory<NtripGetConnection> {
  private final Provider<Context> contextProvider;

  private final Provider<CasterRepository> casterRepositoryProvider;

  private final Provider<MountPointsRepository> mountPointsRepositoryProvider;

  private final Provider<DistanceManager> distanceManagerProvider;

  // Stores the Providers only; no repository or manager is built until get runs.
  private NtripGetConnection_Factory(Provider<Context> contextProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<MountPointsRepository> mountPointsRepositoryProvider,
      Provider<DistanceManager> distanceManagerProvider) {
    this.contextProvider = contextProvider;
    this.casterRepositoryProvider = casterRepositoryProvider;
    this.mountPointsRepositoryProvider = mountPointsRepositoryProvider;
    this.distanceManagerProvider = distanceManagerProvider;
  }

  // Each call yields a new NtripGetConnection. If the DistanceManager Provider is unscoped, each
  // connection also gets its own DistanceManager, since DistanceManager_Factory builds a new one
  // per get.
  @Override
  public NtripGetConnection get() {
    return newInstance(contextProvider.get(), casterRepositoryProvider.get(), mountPointsRepositoryProvider.get(), distanceManagerProvider.get());
  }

  public static NtripGetConnection_Factory create(Provider<Context> contextProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<MountPointsRepository> mountPointsRepositoryProvider,
      Provider<DistanceManager> distanceManagerProvider) {
    return new NtripGetConnection_Factory(contextProvider, casterRepositoryProvider, mountPointsRepositoryProvider, distanceManagerProvider);
  }

  // Parameter order is context, caster repository, mount points repository, distance manager. The
  // two repositories are distinct types, so swapping them would not compile.
  public static NtripGetConnection newInstance(Context context, CasterRepository casterRepository,
      MountPointsRepository mountPointsRepository, DistanceManager distanceManager) {
    return new NtripGetConnection(context, casterRepository, mountPointsRepository, distanceManager);
  }
}
