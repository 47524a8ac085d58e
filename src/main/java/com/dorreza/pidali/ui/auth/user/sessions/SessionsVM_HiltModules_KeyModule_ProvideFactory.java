/*
 * Serves the KeyModule marker as a Dagger Factory; get and provide both forward to
 * SessionsVM_HiltModules.KeyModule.provide.
 */
package com.dorreza.pidali.ui.auth.user.sessions;

import dagger.internal.Factory;

public final class SessionsVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SessionsVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SessionsVM_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class creates the single shared INSTANCE lazily, on the first create call.
   */
  private static final class InstanceHolder {
    static final SessionsVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new SessionsVM_HiltModules_KeyModule_ProvideFactory();
  }
}
