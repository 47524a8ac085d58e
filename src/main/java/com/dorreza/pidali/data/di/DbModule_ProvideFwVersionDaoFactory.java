/*
 * Gets the UpdateFwDao by passing the MainDb from mainDatabaseProvider to
 * DbModule.provideFwVersionDao; a null result is turned into an exception by
 * checkNotNullFromProvides.
 */
package com.dorreza.pidali.data.di;

import com.dorreza.pidali.data.dao.UpdateFwDao;
import com.dorreza.pidali.data.db.MainDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the UpdateFwDao of MainDb from DbModule.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideFwVersionDaoFactory implements Factory<UpdateFwDao> {
  private final Provider<MainDb> mainDatabaseProvider;

  private DbModule_ProvideFwVersionDaoFactory(Provider<MainDb> mainDatabaseProvider) {
    this.mainDatabaseProvider = mainDatabaseProvider;
  }

  @Override
  public UpdateFwDao get() {
    // Nothing is cached here: each get fetches the MainDb and calls DbModule again.
    return provideFwVersionDao(mainDatabaseProvider.get());
  }

  public static DbModule_ProvideFwVersionDaoFactory create(
      Provider<MainDb> mainDatabaseProvider) {
    return new DbModule_ProvideFwVersionDaoFactory(mainDatabaseProvider);
  }

  // Static, so callers holding a MainDb can get the DAO with the same null check.
  public static UpdateFwDao provideFwVersionDao(MainDb mainDatabase) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideFwVersionDao(mainDatabase));
  }
}
