/*
 * Builds SessionsVM objects for Dagger. create stores one provider for each constructor argument,
 * and get asks both providers for a value and hands the pair to newInstance, which calls the
 * SessionsVM constructor.
 */
package com.dorreza.pidali.ui.auth.user.sessions;

import android.app.Application;

import com.dorreza.pidali.data.repositories.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionsVM_Factory implements Factory<SessionsVM> {
  private final Provider<Application> applicationProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private SessionsVM_Factory(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public SessionsVM get() {
    // Providers are queried on every call, so whether instances are shared depends on the
    // providers' own scoping.
    return newInstance(applicationProvider.get(), authRepositoryProvider.get());
  }

  public static SessionsVM_Factory create(Provider<Application> applicationProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new SessionsVM_Factory(applicationProvider, authRepositoryProvider);
  }

  /**
   * Can be called on its own when both dependencies are already at hand.
   */
  public static SessionsVM newInstance(Application application, AuthRepository authRepository) {
    return new SessionsVM(application, authRepository);
  }
}
