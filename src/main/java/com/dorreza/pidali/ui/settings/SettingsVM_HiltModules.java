/*
 * Links SettingsVM into Hilt's view-model lookup using two Dagger modules. BindsModule contributes
 * SettingsVM as a ViewModel to the HiltViewModelMap map, keyed lazily by the class name. KeyModule
 * adds true under that key to the matching key set, marking SettingsVM as one of the classes Hilt
 * can create.
 */
package com.dorreza.pidali.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * A generated module to bind {@link com.dorreza.pidali.ui.settings.SettingsVM}.
 */
public final class SettingsVM_HiltModules {
  private SettingsVM_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SettingsVM.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SettingsVM vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SettingsVM.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a fixed marker, and only the SettingsVM key carries information.
      return true;
    }
  }
}
