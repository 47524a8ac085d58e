/*
 * Builds CastersVM objects for Dagger. create stores one provider for each of the four constructor
 * arguments, and get asks every provider for a value and passes the values to newInstance, which
 * calls the CastersVM constructor.
 */
package com.dorreza.pidali.ui.casters;

import android.app.Application;

import com.dorreza.pidali.data.repositories.AuthRepository;
import com.dorreza.pidali.data.repositories.CasterRepository;
import com.dorreza.pidali.data.repositories.CasterSyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CastersVM_Factory implements Factory<CastersVM> {
  /**
   * One provider per dependency; they are kept rather than resolved, so each get call reads them
   * again.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<CasterRepository> casterRepositoryProvider;

  private final Provider<CasterSyncRepository> casterSyncRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Private, so instances come only through create.
   */
  private CastersVM_Factory(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<CasterSyncRepository> casterSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.casterRepositoryProvider = casterRepositoryProvider;
    this.casterSyncRepositoryProvider = casterSyncRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public CastersVM get() {
    // The argument order must follow the CastersVM constructor: application, caster repository,
    // caster sync repository, auth repository. Swapping two would not compile, because the types
    // differ.
    return newInstance(applicationProvider.get(), casterRepositoryProvider.get(), casterSyncRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static CastersVM_Factory create(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<CasterSyncRepository> casterSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new CastersVM_Factory(applicationProvider, casterRepositoryProvider, casterSyncRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Can be called on its own when all four dependencies are already at hand.
   */
  public static CastersVM newInstance(Application application, CasterRepository casterRepository,
      CasterSyncRepository casterSyncRepository, AuthRepository authRepository) {
    return new CastersVM(application, casterRepository, casterSyncRepository, authRepository);
  }
}
