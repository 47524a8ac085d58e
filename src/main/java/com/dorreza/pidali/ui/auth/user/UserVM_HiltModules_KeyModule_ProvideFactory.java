/*
 * Exposes the UserVM KeyModule marker as a Dagger Factory that always returns true.
 */
package com.dorreza.pidali.ui.auth.user;

import dagger.internal.Factory;

public final class UserVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UserVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UserVM_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class defers creating the one shared instance until create first runs.
   */
  private static final class InstanceHolder {
    static final UserVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserVM_HiltModules_KeyModule_ProvideFactory();
  }
}
