/*
 * Opens a SharedPreferences by passing the Application from applicationProvider to
 * DbModule.authSharedPreference; a null result becomes an exception through
 * checkNotNullFromProvides.
 */
package com.dorreza.pidali.data.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the auth_preferences file (@AuthSharedPreferences) from DbModule, which needs the
 * Application.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_AuthSharedPreferenceFactory implements Factory<SharedPreferences> {
  private final Provider<Application> applicationProvider;

  private DbModule_AuthSharedPreferenceFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // Each get reads the Application from the provider and calls DbModule again; this factory
    // caches nothing.
    return authSharedPreference(applicationProvider.get());
  }

  public static DbModule_AuthSharedPreferenceFactory create(
      Provider<Application> applicationProvider) {
    return new DbModule_AuthSharedPreferenceFactory(applicationProvider);
  }

  // Static, so a caller holding an Application can go through the same null check without a
  // factory instance.
  public static SharedPreferences authSharedPreference(Application application) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.authSharedPreference(application));
  }
}
