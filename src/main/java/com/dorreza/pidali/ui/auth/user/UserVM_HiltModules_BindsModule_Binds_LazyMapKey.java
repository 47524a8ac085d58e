/*
 * Keeps UserVM referenced and names it as its binds map key.
 */
package com.dorreza.pidali.ui.auth.user;

public final class UserVM_HiltModules_BindsModule_Binds_LazyMapKey {
  static UserVM keepFieldType;

  public static String lazyClassKeyName = "com.dorreza.pidali.ui.auth.user.UserVM";
}
