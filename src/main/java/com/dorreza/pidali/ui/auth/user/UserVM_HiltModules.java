/*
 * Registers UserVM with Hilt's ViewModel lookup: one module binds it into the ViewModel map, the
 * other adds its key to the key set.
 */
package com.dorreza.pidali.ui.auth.user;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UserVM_HiltModules {
  private UserVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UserVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(UserVM vm);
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
    @LazyClassKey(UserVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
