/*
 * Supplies the Boolean entry that KeyModule contributes for CasterSelectVM: get delegates to
 * provide, which returns the constant true from KeyModule.provide.
 */
package com.dorreza.pidali.ui.casters.select_caster;

import dagger.internal.Factory;

public final class CasterSelectVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CasterSelectVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CasterSelectVM_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the one shared instance; the nested class is first initialized when create reads
   * INSTANCE, which defers building that instance until then.
   */
  private static final class InstanceHolder {
    static final CasterSelectVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new CasterSelectVM_HiltModules_KeyModule_ProvideFactory();
  }
}
