/*
 * Adapts KeyModule.provide to Dagger's Factory type. One shared instance comes from create, and
 * get boxes the same constant true that provide returns.
 */
package com.dorreza.pidali.ui.main;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MainVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MainVM_HiltModules.KeyModule.provide();
  }

  // INSTANCE is built lazily the first time create loads this holder class, and every later call
  // reuses it.
  private static final class InstanceHolder {
    static final MainVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainVM_HiltModules_KeyModule_ProvideFactory();
  }
}
