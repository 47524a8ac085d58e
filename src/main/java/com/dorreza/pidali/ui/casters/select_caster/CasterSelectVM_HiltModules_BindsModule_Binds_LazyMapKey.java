/*
 * Holds the class name string used as the lazy map key for the BindsModule binding of
 * CasterSelectVM.
 */
package com.dorreza.pidali.ui.casters.select_caster;

public final class CasterSelectVM_HiltModules_BindsModule_Binds_LazyMapKey {
  static CasterSelectVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.casters.select_caster.CasterSelectVM";
}
