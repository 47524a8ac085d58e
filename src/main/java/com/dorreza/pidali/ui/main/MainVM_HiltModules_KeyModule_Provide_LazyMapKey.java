package com.dorreza.pidali.ui.main;

// Holds the class name used as the lazy map key; the field keeps the key type referenced.
@SuppressWarnings("unused")
public final class MainVM_HiltModules_KeyModule_Provide_LazyMapKey {
  static MainVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.main.MainVM";
}
