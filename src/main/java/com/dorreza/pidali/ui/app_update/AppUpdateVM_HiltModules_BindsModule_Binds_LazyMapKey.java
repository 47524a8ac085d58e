/*
 * Stores the AppUpdateVM class name as text beside a field of that type.
 */
package com.dorreza.pidali.ui.app_update;

public final class AppUpdateVM_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.dorreza.pidali.ui.app_update.AppUpdateVM";

  static AppUpdateVM keepFieldType;
}
