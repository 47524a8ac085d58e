/*
 * Creates SettingsVM objects for Dagger from two held providers, one for AuthRepository and one
 * for UserRepository. On each get it reads both providers and hands the results to newInstance,
 * which calls the SettingsVM constructor in that same order. No instance is kept, so each get
 * gives a fresh SettingsVM.
 */
package com.dorreza.pidali.ui.settings;

import com.dorreza.pidali.data.repositories.AuthRepository;
import com.dorreza.pidali.data.repositories.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsVM_Factory implements Factory<SettingsVM> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private SettingsVM_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public SettingsVM get() {
    // The auth provider is read before the user provider, matching the parameter order of
    // newInstance and of the constructor.
    return newInstance(authRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static SettingsVM_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new SettingsVM_Factory(authRepositoryProvider, userRepositoryProvider);
  }

  /**
   * This is a static way in for callers that already hold both repositories, with no providers
   * involved.
   */
  public static SettingsVM newInstance(AuthRepository authRepository,
      UserRepository userRepository) {
    return new SettingsVM(authRepository, userRepository);
  }
}
