/*
 * Creates UserRepository objects for Dagger from a SharedPreferences provider stored by create;
 * each get takes the preferences from it and passes them to newInstance, which calls the
 * constructor.
 */
package com.dorreza.pidali.data.repositories;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<SharedPreferences> authSharedPreferencesProvider;

  private UserRepository_Factory(Provider<SharedPreferences> authSharedPreferencesProvider) {
    this.authSharedPreferencesProvider = authSharedPreferencesProvider;
  }

  @Override
  public UserRepository get() {
    // The preferences object is fetched on every call, so each repository gets whatever the
    // provider returns at that moment.
    return newInstance(authSharedPreferencesProvider.get());
  }

  public static UserRepository_Factory create(
      Provider<SharedPreferences> authSharedPreferencesProvider) {
    return new UserRepository_Factory(authSharedPreferencesProvider);
  }

  public static UserRepository newInstance(SharedPreferences authSharedPreferences) {
    return new UserRepository(authSharedPreferences);
  }
}
