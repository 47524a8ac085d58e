package com.dorreza.pidali.ui.casters;

/**
 * Stores the fully-qualified name of the associated ViewModel.
 */
public final class CastersVM_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Referencing the type keeps CastersVM from being stripped, so the name key still resolves.
   */
  static CastersVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.casters.CastersVM";
}
