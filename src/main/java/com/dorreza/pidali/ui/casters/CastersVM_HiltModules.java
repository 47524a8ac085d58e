/*
 * Registers CastersVM with Hilt's ViewModel map through two Dagger modules: one binds the
 * instance, the other adds its class key to the key set.
 */
package com.dorreza.pidali.ui.casters;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CastersVM_HiltModules {
  private CastersVM_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the CastersVM key to the instance, typed as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CastersVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CastersVM vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value is only a marker for the key entry.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CastersVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
