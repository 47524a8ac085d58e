/*
 * Stores the AppAboutVM class name as text beside a field of that type.
 */
package com.dorreza.pidali.ui.app_about;

public final class AppAboutVM_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.dorreza.pidali.ui.app_about.AppAboutVM";

  static AppAboutVM keepFieldType;
}
