package com.dorreza.pidali.ui.settings;

// Holds the class name used as the lazy map key; the field keeps the key type referenced.
@SuppressWarnings("unused")
public final class SettingsVM_HiltModules_KeyModule_Provide_LazyMapKey {
  static SettingsVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.settings.SettingsVM";
}
