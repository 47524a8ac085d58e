/*
 * Exposes KeyModule.provide as a Dagger factory. get boxes its true result, and create always
 * returns a single lazily built shared instance.
 */
package com.dorreza.pidali.ui.app_update;

import dagger.internal.Factory;

public final class AppUpdateVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppUpdateVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppUpdateVM_HiltModules.KeyModule.provide();
  }

  /**
   * The shared instance is built the first time create is used, through JVM class loading.
   */
  private static final class InstanceHolder {
    static final AppUpdateVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppUpdateVM_HiltModules_KeyModule_ProvideFactory();
  }
}
