/*
 * Builds AuthConfirmVM instances for Dagger by pulling an Application, an AuthRepository and a
 * UserRepository from the stored providers. The static create method wires the providers into a
 * new factory. newInstance holds the single constructor call, which get also uses, so both paths
 * build the view model the same way.
 */
package com.dorreza.pidali.ui.auth.auth_confirm;

import android.app.Application;

import com.dorreza.pidali.data.repositories.AuthRepository;
import com.dorreza.pidali.data.repositories.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthConfirmVM_Factory implements Factory<AuthConfirmVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private AuthConfirmVM_Factory(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public AuthConfirmVM get() {
    // Each call asks every provider again, so whether repositories are shared between instances
    // depends on each provider's own scope.
    return newInstance(applicationProvider.get(), authRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static AuthConfirmVM_Factory create(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new AuthConfirmVM_Factory(applicationProvider, authRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Argument order must match the AuthConfirmVM constructor.
   */
  public static AuthConfirmVM newInstance(Application application, AuthRepository authRepository,
      UserRepository userRepository) {
    return new AuthConfirmVM(application, authRepository, userRepository);
  }
}
