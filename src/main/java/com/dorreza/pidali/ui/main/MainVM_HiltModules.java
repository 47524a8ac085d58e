/*
 * Enrolls MainVM in Hilt's view-model lookup. BindsModule places MainVM, typed as ViewModel, into
 * the HiltViewModelMap map under a lazy class-name key. KeyModule puts a true value under the same
 * key in the key set, so both maps agree on the entry.
 */
package com.dorreza.pidali.ui.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated module to bind {@link com.dorreza.pidali.ui.main.MainVM}.
 */
public final class MainVM_HiltModules {
  private MainVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MainVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MainVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MainVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant only marks membership, and MainVM's key is what gets recorded.
      return true;
    }
  }
}
