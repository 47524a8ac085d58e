/*
 * Presents KeyModule.provide through Dagger's Factory interface. create returns a single lazily
 * made instance, and get and provide both yield the fixed true from the module.
 */
package com.dorreza.pidali.ui.retranslator;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RetranslatorVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RetranslatorVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RetranslatorVM_HiltModules.KeyModule.provide();
  }

  // Because INSTANCE is set during InstanceHolder's class setup, it exists only after the first
  // create call.
  private static final class InstanceHolder {
    static final RetranslatorVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new RetranslatorVM_HiltModules_KeyModule_ProvideFactory();
  }
}
