/*
 * Registers AuthConfirmVM with Hilt's ViewModel lookup through two Dagger modules, both keyed by
 * its class.
 */
package com.dorreza.pidali.ui.auth.auth_confirm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthConfirmVM_HiltModules {
  private AuthConfirmVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts AuthConfirmVM into the ViewModel map under its class key, exposed only as a plain
     * ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AuthConfirmVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AuthConfirmVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value is just a marker; only the key's presence in the key set matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AuthConfirmVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
