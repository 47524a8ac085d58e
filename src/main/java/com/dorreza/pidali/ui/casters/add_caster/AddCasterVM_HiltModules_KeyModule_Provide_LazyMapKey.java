package com.dorreza.pidali.ui.casters.add_caster;

/**
 * Stores the fully-qualified name of the associated ViewModel.
 */
public final class AddCasterVM_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Referencing the type keeps AddCasterVM from being stripped, so the name key still resolves.
   */
  static AddCasterVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.casters.add_caster.AddCasterVM";
}
