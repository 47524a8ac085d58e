/*
 * Builds AuthVM instances for Dagger from an Application and an AuthRepository, fetched from the
 * stored providers on every get call. create wires the providers into a new factory, and
 * newInstance holds the only constructor call, which get shares.
 */
package com.dorreza.pidali.ui.auth.sign_in;

import android.app.Application;

import com.dorreza.pidali.data.repositories.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthVM_Factory implements Factory<AuthVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private AuthVM_Factory(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AuthVM get() {
    // Providers are queried on each call, so sharing follows each provider's scope.
    return newInstance(applicationProvider.get(), authRepositoryProvider.get());
  }

  public static AuthVM_Factory create(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new AuthVM_Factory(applicationProvider, authRepositoryProvider);
  }

  /**
   * Argument order must match the AuthVM constructor.
   */
  public static AuthVM newInstance(Application application, AuthRepository authRepository) {
    return new AuthVM(application, authRepository);
  }
}
