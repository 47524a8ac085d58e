/*
 * Builds FirmwaresVM instances for Dagger. create stores two providers, and each get call asks
 * them for an Application and an UpdateFwRepository, then hands both to newInstance, which calls
 * the constructor.
 */
package com.dorreza.pidali.ui.firmwares;

import android.app.Application;

import com.dorreza.pidali.data.repositories.UpdateFwRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FirmwaresVM_Factory implements Factory<FirmwaresVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<UpdateFwRepository> updateFwRepositoryProvider;

  /**
   * The constructor is private, so create is the only way to build the factory; it only stores the
   * providers and calls neither of them.
   */
  private FirmwaresVM_Factory(Provider<Application> applicationProvider,
      Provider<UpdateFwRepository> updateFwRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.updateFwRepositoryProvider = updateFwRepositoryProvider;
  }

  /**
   * Queries both providers on every call, so each get returns a new FirmwaresVM; whether the
   * arguments are shared depends on how the providers are bound.
   */
  @Override
  public FirmwaresVM get() {
    return newInstance(applicationProvider.get(), updateFwRepositoryProvider.get());
  }

  public static FirmwaresVM_Factory create(Provider<Application> applicationProvider,
      Provider<UpdateFwRepository> updateFwRepositoryProvider) {
    return new FirmwaresVM_Factory(applicationProvider, updateFwRepositoryProvider);
  }

  /**
   * Static path for callers that already hold both arguments and need no providers.
   */
  public static FirmwaresVM newInstance(Application application,
      UpdateFwRepository updateFwRepository) {
    return new FirmwaresVM(application, updateFwRepository);
  }
}
