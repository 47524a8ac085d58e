/*
 * Keeps AuthVM referenced and names it as the string key for its binds map entry.
 */
package com.dorreza.pidali.ui.auth.sign_in;

public final class AuthVM_HiltModules_BindsModule_Binds_LazyMapKey {
  static AuthVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.auth.sign_in.AuthVM";
}
