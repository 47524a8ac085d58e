/*
 * Serves the KeyModule marker as a Dagger Factory; get and provide both forward to
 * CastersVM_HiltModules.KeyModule.provide.
 */
package com.dorreza.pidali.ui.casters;

import dagger.internal.Factory;

public final class CastersVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CastersVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CastersVM_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class creates the shared INSTANCE lazily, on the first create call.
   */
  private static final class InstanceHolder {
    static final CastersVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new CastersVM_HiltModules_KeyModule_ProvideFactory();
  }
}
