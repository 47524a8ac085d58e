/*
 * Serves the KeyModule marker as a Dagger Factory; get and provide both forward to
 * AddCasterVM_HiltModules.KeyModule.provide.
 */
package com.dorreza.pidali.ui.casters.add_caster;

import dagger.internal.Factory;

public final class AddCasterVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddCasterVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddCasterVM_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class creates the single shared INSTANCE lazily, on the first create call.
   */
  private static final class InstanceHolder {
    static final AddCasterVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddCasterVM_HiltModules_KeyModule_ProvideFactory();
  }
}
