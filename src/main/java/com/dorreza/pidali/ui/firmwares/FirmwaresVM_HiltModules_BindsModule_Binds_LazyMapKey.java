/*
 * Holds the class name string used as the lazy map key for the BindsModule binding of FirmwaresVM.
 */
package com.dorreza.pidali.ui.firmwares;

public final class FirmwaresVM_HiltModules_BindsModule_Binds_LazyMapKey {
  static FirmwaresVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.firmwares.FirmwaresVM";
}
