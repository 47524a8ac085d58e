package com.dorreza.pidali.ui.firmwares.update;

// Holds the class name used as the lazy map key; the field keeps the key type referenced.
@SuppressWarnings("unused")
public final class UpdateVM_HiltModules_KeyModule_Provide_LazyMapKey {
  static UpdateVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.firmwares.update.UpdateVM";
}
