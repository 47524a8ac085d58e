/*
 * Produces CasterSyncRepository objects for Dagger from a Context, a CloudApi and a CasterDao.
 * create stores one provider for each; every get resolves all three and passes them in that order
 * to newInstance, which calls the constructor and returns a new repository.
 */
package com.dorreza.pidali.data.repositories;

import android.content.Context;

import com.dorreza.pidali.data.api.CloudApi;
import com.dorreza.pidali.data.dao.CasterDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CasterSyncRepository_Factory implements Factory<CasterSyncRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<CloudApi> cloudApiProvider;

  private final Provider<CasterDao> casterDaoProvider;

  private CasterSyncRepository_Factory(Provider<Context> contextProvider,
      Provider<CloudApi> cloudApiProvider, Provider<CasterDao> casterDaoProvider) {
    this.contextProvider = contextProvider;
    this.cloudApiProvider = cloudApiProvider;
    this.casterDaoProvider = casterDaoProvider;
  }

  @Override
  public CasterSyncRepository get() {
    // The three values are fetched afresh on each call, so any reuse of them comes from the
    // providers themselves, not from this factory.
    return newInstance(contextProvider.get(), cloudApiProvider.get(), casterDaoProvider.get());
  }

  public static CasterSyncRepository_Factory create(Provider<Context> contextProvider,
      Provider<CloudApi> cloudApiProvider, Provider<CasterDao> casterDaoProvider) {
    return new CasterSyncRepository_Factory(contextProvider, cloudApiProvider, casterDaoProvider);
  }

  public static CasterSyncRepository newInstance(Context context, CloudApi cloudApi,
      CasterDao casterDao) {
    return new CasterSyncRepository(context, cloudApi, casterDao);
  }
}
