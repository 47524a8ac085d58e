/*
 * Holds two Dagger modules that register FirmwaresVM with Hilt's ViewModel support. KeyModule adds
 * the FirmwaresVM class key to the set of known ViewModel keys, and BindsModule maps that same key
 * to the FirmwaresVM binding, exposed as a ViewModel.
 */
package com.dorreza.pidali.ui.firmwares;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FirmwaresVM_HiltModules {
  private FirmwaresVM_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FirmwaresVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FirmwaresVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FirmwaresVM viewModel);
  }
}
