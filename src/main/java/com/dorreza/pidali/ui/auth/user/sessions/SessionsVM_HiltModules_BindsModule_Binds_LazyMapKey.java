package com.dorreza.pidali.ui.auth.user.sessions;

/**
 * Stores the fully-qualified name of the associated ViewModel.
 */
public final class SessionsVM_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Referencing the type keeps SessionsVM from being stripped, so the name key still resolves.
   */
  static SessionsVM keepFieldType;

  public static String lazyClassKeyName =
      "com.dorreza.pidali.ui.auth.user.sessions.SessionsVM";
}
