/*
 * Supplies the Boolean entry that KeyModule contributes for EditCasterVM: get delegates to
 * provide, which returns the constant true from KeyModule.provide.
 */
package com.dorreza.pidali.ui.casters.edit_caster;

import dagger.internal.Factory;

public final class EditCasterVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditCasterVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditCasterVM_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the one shared instance; the nested class is first initialized when create reads
   * INSTANCE, which defers building that instance until then.
   */
  private static final class InstanceHolder {
    static final EditCasterVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditCasterVM_HiltModules_KeyModule_ProvideFactory();
  }
}
