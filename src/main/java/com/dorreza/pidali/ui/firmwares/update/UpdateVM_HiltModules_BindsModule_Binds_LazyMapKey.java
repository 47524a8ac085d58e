package com.dorreza.pidali.ui.firmwares.update;

// Holds the class name used as the lazy map key; the field keeps the key type referenced.
@SuppressWarnings("unused")
public final class UpdateVM_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never read; unused fields like this are not a fault.
   */
  static UpdateVM keepFieldType;

  /**
   * Must equal UpdateVM's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "com.dorreza.pidali.ui.firmwares.update.UpdateVM";
}
