/*
 * Exposes the AuthConfirmVM KeyModule marker as a Dagger Factory that always returns true,
 * delegating to KeyModule.provide.
 */
package com.dorreza.pidali.ui.auth.auth_confirm;

import dagger.internal.Factory;

public final class AuthConfirmVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AuthConfirmVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuthConfirmVM_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class defers creating the one shared instance until create first runs, relying on class
   * initialization for thread safety.
   */
  private static final class InstanceHolder {
    static final AuthConfirmVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthConfirmVM_HiltModules_KeyModule_ProvideFactory();
  }
}
