/*
 * Exposes the AuthVM KeyModule marker as a Dagger Factory that always returns true.
 */
package com.dorreza.pidali.ui.auth.sign_in;

import dagger.internal.Factory;

public final class AuthVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AuthVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuthVM_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class defers creating the one shared instance until create first runs.
   */
  private static final class InstanceHolder {
    static final AuthVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthVM_HiltModules_KeyModule_ProvideFactory();
  }
}
