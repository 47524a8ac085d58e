/*
 * Registers AuthVM with Hilt's ViewModel lookup: one module binds it into the ViewModel map, the
 * other adds its key to the key set.
 */
package com.dorreza.pidali.ui.auth.sign_in;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthVM_HiltModules {
  private AuthVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AuthVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned true is only a marker; the class key is what counts.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AuthVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
