/*
 * Builds AuthRepository objects for Dagger from an AuthApi provider and a SharedPreferences
 * provider that create stores. Each get call resolves both and passes them to newInstance, which
 * calls the constructor, so this factory yields a new repository on every get.
 */
package com.dorreza.pidali.data.repositories;

import android.content.SharedPreferences;

import com.dorreza.pidali.data.api.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<SharedPreferences> authSharedPreferencesProvider;

  private AuthRepository_Factory(Provider<AuthApi> authApiProvider,
      Provider<SharedPreferences> authSharedPreferencesProvider) {
    this.authApiProvider = authApiProvider;
    this.authSharedPreferencesProvider = authSharedPreferencesProvider;
  }

  @Override
  public AuthRepository get() {
    // Both providers are asked only when get runs, API first, matching the constructor's parameter
    // order.
    return newInstance(authApiProvider.get(), authSharedPreferencesProvider.get());
  }

  public static AuthRepository_Factory create(Provider<AuthApi> authApiProvider,
      Provider<SharedPreferences> authSharedPreferencesProvider) {
    return new AuthRepository_Factory(authApiProvider, authSharedPreferencesProvider);
  }

  public static AuthRepository newInstance(AuthApi authApi, SharedPreferences authSharedPreferences) {
    return new AuthRepository(authApi, authSharedPreferences);
  }
}
