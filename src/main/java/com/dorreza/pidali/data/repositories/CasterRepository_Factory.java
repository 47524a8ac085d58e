/*
 * Creates CasterRepository objects for Dagger from a CasterDao provider and a SharedPreferences
 * provider kept since create. get resolves both at call time and passes them to newInstance, which
 * runs the constructor.
 */
package com.dorreza.pidali.data.repositories;

import android.content.SharedPreferences;

import com.dorreza.pidali.data.dao.CasterDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CasterRepository_Factory implements Factory<CasterRepository> {
  private final Provider<CasterDao> casterDaoProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private CasterRepository_Factory(Provider<CasterDao> casterDaoProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.casterDaoProvider = casterDaoProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public CasterRepository get() {
    return newInstance(casterDaoProvider.get(), preferencesProvider.get());
  }

  public static CasterRepository_Factory create(Provider<CasterDao> casterDaoProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new CasterRepository_Factory(casterDaoProvider, preferencesProvider);
  }

  /**
   * Callable directly with ready values when no providers are at hand; it does no checks of its
   * own and just forwards both arguments.
   */
  public static CasterRepository newInstance(CasterDao casterDao, SharedPreferences preferences) {
    return new CasterRepository(casterDao, preferences);
  }
}
