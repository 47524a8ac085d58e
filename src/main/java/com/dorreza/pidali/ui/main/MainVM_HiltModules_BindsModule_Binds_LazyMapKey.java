package com.dorreza.pidali.ui.main;

// Holds the class name used as the lazy map key; the field keeps the key type referenced.
@SuppressWarnings("unused")
public final class MainVM_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never read; it exists only for its type.
   */
  static MainVM keepFieldType;

  /**
   * Must equal MainVM's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "com.dorreza.pidali.ui.main.MainVM";
}
