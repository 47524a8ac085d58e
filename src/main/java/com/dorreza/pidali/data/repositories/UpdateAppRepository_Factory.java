/*
 * Builds UpdateAppRepository objects for Dagger from four providers stored by create: a Context,
 * an UpdateApi, an UpdateNetworkClient and a boxed version code. Each get resolves all four in
 * that order and passes them to newInstance, which calls the constructor with the version code as
 * a primitive int.
 */
package com.dorreza.pidali.data.repositories;

import android.content.Context;

import com.dorreza.pidali.data.api.UpdateApi;
import com.dorreza.pidali.data.api.UpdateNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateAppRepository_Factory implements Factory<UpdateAppRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<UpdateApi> updateApiProvider;

  private final Provider<UpdateNetworkClient> updateNetworkClientProvider;

  /**
   * Boxed so it fits Dagger's Provider type; it becomes an int only when newInstance is called.
   */
  private final Provider<Integer> versionCodeProvider;

  private UpdateAppRepository_Factory(Provider<Context> contextProvider,
      Provider<UpdateApi> updateApiProvider,
      Provider<UpdateNetworkClient> updateNetworkClientProvider,
      Provider<Integer> versionCodeProvider) {
    this.contextProvider = contextProvider;
    this.updateApiProvider = updateApiProvider;
    this.updateNetworkClientProvider = updateNetworkClientProvider;
    this.versionCodeProvider = versionCodeProvider;
  }

  @Override
  public UpdateAppRepository get() {
    // Passing the Integer to newInstance's int parameter unboxes it, so a provider that returns
    // null makes this call throw NullPointerException before the constructor runs.
    return newInstance(contextProvider.get(), updateApiProvider.get(), updateNetworkClientProvider.get(), versionCodeProvider.get());
  }

  public static UpdateAppRepository_Factory create(Provider<Context> contextProvider,
      Provider<UpdateApi> updateApiProvider,
      Provider<UpdateNetworkClient> updateNetworkClientProvider,
      Provider<Integer> versionCodeProvider) {
    return new UpdateAppRepository_Factory(contextProvider, updateApiProvider, updateNetworkClientProvider, versionCodeProvider);
  }

  public static UpdateAppRepository newInstance(Context context, UpdateApi updateApi,
      UpdateNetworkClient updateNetworkClient, int versionCode) {
    return new UpdateAppRepository(context, updateApi, updateNetworkClient, versionCode);
  }
}
