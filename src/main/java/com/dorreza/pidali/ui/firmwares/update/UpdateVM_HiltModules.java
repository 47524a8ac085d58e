/*
 * Registers UpdateVM with Hilt's view-model lookup through two Dagger modules. BindsModule puts
 * UpdateVM into the map qualified by HiltViewModelMap. KeyModule adds a true entry under the same
 * lazy class key to the key set, which records that the class takes part.
 */
package com.dorreza.pidali.ui.firmwares.update;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated module to bind {@link com.dorreza.pidali.ui.firmwares.update.UpdateVM}.
 */
public final class UpdateVM_HiltModules {
  private UpdateVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds only re-types UpdateVM as ViewModel, and the map key is the class name held as a
     * string.
     */
    @Binds
    @IntoMap
    @LazyClassKey(UpdateVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(UpdateVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(UpdateVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a fixed marker, and the UpdateVM key is the part that carries meaning.
      return true;
    }
  }
}
