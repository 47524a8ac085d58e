/*
 * Builds CasterSelectVM instances for Dagger from four providers that create stores. Each get call
 * reads the Application, CasterRepository, CasterSyncRepository and AuthRepository providers once,
 * in that order. It passes the results to newInstance, which calls the constructor with the
 * arguments in that same order.
 */
package com.dorreza.pidali.ui.casters.select_caster;

import android.app.Application;

import com.dorreza.pidali.data.repositories.AuthRepository;
import com.dorreza.pidali.data.repositories.CasterRepository;
import com.dorreza.pidali.data.repositories.CasterSyncRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CasterSelectVM_Factory implements Factory<CasterSelectVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<CasterRepository> casterRepositoryProvider;

  private final Provider<CasterSyncRepository> casterSyncRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * The constructor is private, so create is the only way to build the factory; it keeps the
   * providers without calling them, so nothing is resolved until get runs.
   */
  private CasterSelectVM_Factory(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<CasterSyncRepository> casterSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.casterRepositoryProvider = casterRepositoryProvider;
    this.casterSyncRepositoryProvider = casterSyncRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  /**
   * Every call builds a new CasterSelectVM. Java evaluates the four provider calls left to right,
   * so if one of them throws, the providers after it are never asked.
   */
  @Override
  public CasterSelectVM get() {
    return newInstance(applicationProvider.get(), casterRepositoryProvider.get(), casterSyncRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static CasterSelectVM_Factory create(Provider<Application> applicationProvider,
      Provider<CasterRepository> casterRepositoryProvider,
      Provider<CasterSyncRepository> casterSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new CasterSelectVM_Factory(applicationProvider, casterRepositoryProvider, casterSyncRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Static path for callers that already hold all four arguments; the parameter order matches the
   * CasterSelectVM constructor.
   */
  public static CasterSelectVM newInstance(Application application,
      CasterRepository casterRepository, CasterSyncRepository casterSyncRepository,
      AuthRepository authRepository) {
    return new CasterSelectVM(application, casterRepository, casterSyncRepository, authRepository);
  }
}
