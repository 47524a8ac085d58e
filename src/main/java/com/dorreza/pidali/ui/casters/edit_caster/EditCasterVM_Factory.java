/*
 * Builds EditCasterVM instances for Dagger. create stores two providers, and each get call asks
 * them for an Application and a CasterRepository, then hands both to newInstance, which calls the
 * constructor.
 */
package com.dorreza.pidali.ui.casters.edit_caster;

import android.app.Application;

import com.dorreza.pidali.data.repositories.CasterRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditCasterVM_Factory implements Factory<EditCasterVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<CasterRepository> casterRepositoryProvider;

  /**
   * The constructor is private, so create is the only way to build the factory; it only stores the
   * providers and calls neither of them.
   */
  private EditCasterVM_Factory(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.casterRepositoryProvider = casterRepositoryProvider;
  }

  /**
   * Queries both providers on every call, so each get returns a new EditCasterVM; whether the
   * arguments are shared depends on how the providers are bound.
   */
  @Override
  public EditCasterVM get() {
    return newInstance(applicationProvider.get(), casterRepositoryProvider.get());
  }

  public static EditCasterVM_Factory create(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider) {
    return new EditCasterVM_Factory(applicationProvider, casterRepositoryProvider);
  }

  /**
   * Static path for callers that already hold both arguments and need no providers.
   */
  public static EditCasterVM newInstance(Application application,
      CasterRepository casterRepository) {
    return new EditCasterVM(application, casterRepository);
  }
}
