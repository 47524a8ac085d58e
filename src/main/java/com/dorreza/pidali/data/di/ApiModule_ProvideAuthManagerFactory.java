/*
 * Builds an AuthManager from an AuthApi and a SharedPreferences, both taken from the providers
 * given to create, by passing them to ApiModule.provideAuthManager. A null result becomes an
 * exception through checkNotNullFromProvides.
 */
package com.dorreza.pidali.data.di;

import android.content.SharedPreferences;

import com.dorreza.pidali.data.api.AuthApi;
import com.dorreza.pidali.data.api.AuthManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the AuthManager from ApiModule, which needs the AuthApi and the @AuthSharedPreferences
 * file.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideAuthManagerFactory implements Factory<AuthManager> {
  private final Provider<AuthApi> authApiProvider;
  private final Provider<SharedPreferences> authSharedPreferencesProvider;

  private ApiModule_ProvideAuthManagerFactory(Provider<AuthApi> authApiProvider,
      Provider<SharedPreferences> authSharedPreferencesProvider) {
    this.authApiProvider = authApiProvider;
    this.authSharedPreferencesProvider = authSharedPreferencesProvider;
  }

  @Override
  public AuthManager get() {
    // Java evaluates arguments left to right, so the AuthApi is fetched before the preferences. If
    // fetching the AuthApi fails, the preferences are never read.
    return provideAuthManager(authApiProvider.get(), authSharedPreferencesProvider.get());
  }

  public static ApiModule_ProvideAuthManagerFactory create(
      Provider<AuthApi> authApiProvider,
      Provider<SharedPreferences> authSharedPreferencesProvider) {
    return new ApiModule_ProvideAuthManagerFactory(authApiProvider, authSharedPreferencesProvider);
  }

  // Static, so code that already holds both inputs can build an AuthManager without a factory
  // instance and still gets the null check.
  public static AuthManager provideAuthManager(AuthApi authApi,
      SharedPreferences authSharedPreferences) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideAuthManager(authApi, authSharedPreferences));
  }
}
