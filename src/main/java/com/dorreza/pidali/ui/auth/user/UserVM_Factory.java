/*
 * Builds UserVM instances for Dagger from an AuthRepository and a UserRepository; unlike the other
 * two view models it takes no Application. get fetches both from the stored providers on every
 * call, create wires them into a new factory, and newInstance holds the sole constructor call.
 */
package com.dorreza.pidali.ui.auth.user;

import com.dorreza.pidali.data.repositories.AuthRepository;
import com.dorreza.pidali.data.repositories.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserVM_Factory implements Factory<UserVM> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private UserVM_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public UserVM get() {
    // Each get asks both providers again, so instance sharing depends on their scopes.
    return newInstance(authRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static UserVM_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UserVM_Factory(authRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Argument order must match the UserVM constructor.
   */
  public static UserVM newInstance(AuthRepository authRepository, UserRepository userRepository) {
    return new UserVM(authRepository, userRepository);
  }
}
