/*
 * Opens a SharedPreferences by passing the Application from applicationProvider to
 * DbModule.castersSharedPreference, and rejects a null result through checkNotNullFromProvides.
 */
package com.dorreza.pidali.data.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the casters_preferences file (@CastersSharedPreferences) from DbModule, which needs the
 * Application.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_CastersSharedPreferenceFactory implements Factory<SharedPreferences> {
  // Supplied through create and kept unchanged for the life of the factory.
  private final Provider<Application> applicationProvider;

  private DbModule_CastersSharedPreferenceFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Application is fetched on each get and then handed to DbModule, with no caching here.
    return castersSharedPreference(applicationProvider.get());
  }

  public static DbModule_CastersSharedPreferenceFactory create(
      Provider<Application> applicationProvider) {
    return new DbModule_CastersSharedPreferenceFactory(applicationProvider);
  }

  // Static, so callers holding an Application can skip the factory and still get the null check.
  public static SharedPreferences castersSharedPreference(Application application) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.castersSharedPreference(application));
  }
}
