/*
 * Keeps AuthConfirmVM referenced and names it as the string key for its binds map entry.
 */
package com.dorreza.pidali.ui.auth.auth_confirm;

public final class AuthConfirmVM_HiltModules_BindsModule_Binds_LazyMapKey {
  static AuthConfirmVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.auth.auth_confirm.AuthConfirmVM";
}
