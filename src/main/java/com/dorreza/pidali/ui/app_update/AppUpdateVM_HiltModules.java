/*
 * Registers AppUpdateVM with Hilt's view model map through two Dagger modules that share the
 * AppUpdateVM class key.
 */
package com.dorreza.pidali.ui.app_update;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppUpdateVM_HiltModules {
  private AppUpdateVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model itself as a ViewModel under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AppUpdateVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AppUpdateVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same key to the key set, and the value returned is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AppUpdateVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
