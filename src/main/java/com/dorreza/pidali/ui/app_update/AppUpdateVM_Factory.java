/*
 * Builds AppUpdateVM view models from an UpdateAppRepository. On each get call the repository is
 * fetched from its Dagger provider and passed to the constructor by newInstance.
 */
package com.dorreza.pidali.ui.app_update;

import com.dorreza.pidali.data.repositories.UpdateAppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppUpdateVM_Factory implements Factory<AppUpdateVM> {
  private final Provider<UpdateAppRepository> updateRepositoryProvider;

  private AppUpdateVM_Factory(Provider<UpdateAppRepository> updateRepositoryProvider) {
    this.updateRepositoryProvider = updateRepositoryProvider;
  }

  @Override
  public AppUpdateVM get() {
    return newInstance(updateRepositoryProvider.get());
  }

  /**
   * Each call wraps the provider in a new factory, so nothing is shared between factories.
   */
  public static AppUpdateVM_Factory create(Provider<UpdateAppRepository> updateRepositoryProvider) {
    return new AppUpdateVM_Factory(updateRepositoryProvider);
  }

  public static AppUpdateVM newInstance(UpdateAppRepository updateRepository) {
    return new AppUpdateVM(updateRepository);
  }
}
