/*
 * Exposes KeyModule.provide as a Dagger factory. get boxes its true result, and create always
 * returns one lazily built shared instance.
 */
package com.dorreza.pidali.ui.app_about;

import dagger.internal.Factory;

public final class AppAboutVM_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppAboutVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppAboutVM_HiltModules.KeyModule.provide();
  }

  /**
   * The shared instance is built the first time create is used, through JVM class loading.
   */
  private static final class InstanceHolder {
    static final AppAboutVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppAboutVM_HiltModules_KeyModule_ProvideFactory();
  }
}
