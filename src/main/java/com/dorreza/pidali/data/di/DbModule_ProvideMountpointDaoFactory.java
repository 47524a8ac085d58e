/*
 * Gets a MountpointDao by passing the MainDb from mainDatabaseProvider to
 * DbModule.provideMountpointDao; checkNotNullFromProvides turns a null result into an exception.
 */
package com.dorreza.pidali.data.di;

import com.dorreza.pidali.data.dao.MountpointDao;
import com.dorreza.pidali.data.db.MainDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the MountpointDao of MainDb from DbModule.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideMountpointDaoFactory implements Factory<MountpointDao> {
  private final Provider<MainDb> mainDatabaseProvider;

  private DbModule_ProvideMountpointDaoFactory(Provider<MainDb> mainDatabaseProvider) {
    this.mainDatabaseProvider = mainDatabaseProvider;
  }

  @Override
  public MountpointDao get() {
    // Each get fetches the MainDb from its provider and asks DbModule again; this factory caches
    // nothing.
    return provideMountpointDao(mainDatabaseProvider.get());
  }

  public static DbModule_ProvideMountpointDaoFactory create(
      Provider<MainDb> mainDatabaseProvider) {
    return new DbModule_ProvideMountpointDaoFactory(mainDatabaseProvider);
  }

  // Static, so code with a MainDb in hand gets the DAO with the same null check.
  public static MountpointDao provideMountpointDao(MainDb mainDatabase) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideMountpointDao(mainDatabase));
  }
}
