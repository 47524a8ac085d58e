/*
 * Supplies the Boolean entry that KeyModule contributes for FirmwaresVM: get delegates to provide,
 * which returns the constant true from KeyModule.provide.
 */
package com.dorreza.pidali.ui.firmwares;

import dagger.internal.Factory;

public final class FirmwaresVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FirmwaresVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FirmwaresVM_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the one shared instance; the nested class is first initialized when create reads
   * INSTANCE, which defers building that instance until then.
   */
  private static final class InstanceHolder {
    static final FirmwaresVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new FirmwaresVM_HiltModules_KeyModule_ProvideFactory();
  }
}
