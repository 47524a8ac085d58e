/*
 * Makes RetranslatorVM discoverable to Hilt's view-model factory. BindsModule maps the class, seen
 * as a ViewModel, under a lazy class key qualified by HiltViewModelMap. KeyModule enters the same
 * key with the value true into the key set, which lists the classes Hilt may build.
 */
package com.dorreza.pidali.ui.retranslator;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated module to bind {@link com.dorreza.pidali.ui.retranslator.RetranslatorVM}.
 */
public final class RetranslatorVM_HiltModules {
  private RetranslatorVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RetranslatorVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RetranslatorVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RetranslatorVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean carries no data of its own, and its presence under the RetranslatorVM key is
      // the signal.
      return true;
    }
  }
}
