/*
 * Gets a MainDb by passing the Context from contextProvider to DbModule.provideDb; a null result
 * becomes an exception through checkNotNullFromProvides.
 */
package com.dorreza.pidali.data.di;

import android.content.Context;

import com.dorreza.pidali.data.db.MainDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the MainDb from DbModule, which needs the @ApplicationContext Context.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideDbFactory implements Factory<MainDb> {
  private final Provider<Context> contextProvider;

  private DbModule_ProvideDbFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MainDb get() {
    // Each get fetches the Context and calls DbModule again, with no caching in this factory.
    return provideDb(contextProvider.get());
  }

  public static DbModule_ProvideDbFactory create(
      Provider<Context> contextProvider) {
    return new DbModule_ProvideDbFactory(contextProvider);
  }

  // Static, so the null check also applies to direct callers.
  public static MainDb provideDb(Context context) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideDb(context));
  }
}
