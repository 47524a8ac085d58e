/*
 * Holds the class name string used as the lazy map key for the BindsModule binding of
 * EditCasterVM.
 */
package com.dorreza.pidali.ui.casters.edit_caster;

public final class EditCasterVM_HiltModules_BindsModule_Binds_LazyMapKey {
  static EditCasterVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.casters.edit_caster.EditCasterVM";
}
