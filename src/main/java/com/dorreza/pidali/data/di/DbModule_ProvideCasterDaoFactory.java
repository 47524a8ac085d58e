/*
 * Gets a CasterDao by passing the MainDb from mainDatabaseProvider to DbModule.provideCasterDao;
 * checkNotNullFromProvides turns a null result into an exception.
 */
package com.dorreza.pidali.data.di;

import com.dorreza.pidali.data.dao.CasterDao;
import com.dorreza.pidali.data.db.MainDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the CasterDao of MainDb from DbModule.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideCasterDaoFactory implements Factory<CasterDao> {
  private final Provider<MainDb> mainDatabaseProvider;

  private DbModule_ProvideCasterDaoFactory(Provider<MainDb> mainDatabaseProvider) {
    this.mainDatabaseProvider = mainDatabaseProvider;
  }

  @Override
  public CasterDao get() {
    // The database is fetched from its provider on each get, before DbModule is called.
    return provideCasterDao(mainDatabaseProvider.get());
  }

  public static DbModule_ProvideCasterDaoFactory create(
      Provider<MainDb> mainDatabaseProvider) {
    return new DbModule_ProvideCasterDaoFactory(mainDatabaseProvider);
  }

  // Static entry for callers that already hold a MainDb; it applies the same null check.
  public static CasterDao provideCasterDao(MainDb mainDatabase) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideCasterDao(mainDatabase));
  }
}
