/*
 * Holds two Dagger modules that register EditCasterVM with Hilt's ViewModel support. KeyModule
 * adds the EditCasterVM class key to the set of known ViewModel keys, and BindsModule maps that
 * same class key to the EditCasterVM binding, exposed as a ViewModel.
 */
package com.dorreza.pidali.ui.casters.edit_caster;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditCasterVM_HiltModules {
  private EditCasterVM_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditCasterVM.class)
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
    @LazyClassKey(EditCasterVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EditCasterVM viewModel);
  }
}
