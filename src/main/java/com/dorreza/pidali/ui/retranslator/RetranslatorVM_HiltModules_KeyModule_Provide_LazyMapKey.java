package com.dorreza.pidali.ui.retranslator;

// Holds the class name used as the lazy map key; the field keeps the key type referenced.
@SuppressWarnings("unused")
public final class RetranslatorVM_HiltModules_KeyModule_Provide_LazyMapKey {
  static RetranslatorVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.retranslator.RetranslatorVM";
}
