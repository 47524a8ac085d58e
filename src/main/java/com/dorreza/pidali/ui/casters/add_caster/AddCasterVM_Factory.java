/*
 * Builds AddCasterVM objects for Dagger. create stores one provider for each constructor argument,
 * and get asks both providers for a value and hands the pair to newInstance, which calls the
 * AddCasterVM constructor.
 */
package com.dorreza.pidali.ui.casters.add_caster;

import android.app.Application;

import com.dorreza.pidali.data.repositories.CasterRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddCasterVM_Factory implements Factory<AddCasterVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<CasterRepository> casterRepositoryProvider;

  private AddCasterVM_Factory(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.casterRepositoryProvider = casterRepositoryProvider;
  }

  @Override
  public AddCasterVM get() {
    // Providers are queried on every call, so whether instances are shared depends on the
    // providers' own scoping.
    return newInstance(applicationProvider.get(), casterRepositoryProvider.get());
  }

  public static AddCasterVM_Factory create(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider) {
    return new AddCasterVM_Factory(applicationProvider, casterRepositoryProvider);
  }

  /**
   * Can be called on its own when both dependencies are already at hand.
   */
  public static AddCasterVM newInstance(Application application,
      CasterRepository casterRepository) {
    return new AddCasterVM(application, casterRepository);
  }
}
