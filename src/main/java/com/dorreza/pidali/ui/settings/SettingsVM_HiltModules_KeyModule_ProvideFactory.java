/*
 * Turns KeyModule.provide into a Dagger Boolean factory. Every create call returns the same held
 * instance, and get and provide forward the module's constant true.
 */
package com.dorreza.pidali.ui.settings;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingsVM_HiltModules.KeyModule.provide();
  }

  // The holder defers building INSTANCE until create first reads it, after which that single
  // object is always returned.
  private static final class InstanceHolder {
    static final SettingsVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsVM_HiltModules_KeyModule_ProvideFactory();
  }
}
