/*
 * Supplies the Integer from ServiceModule's provideVersionCode. Because the factory holds no
 * state, one shared instance serves every caller.
 */
package com.dorreza.pidali.service.di;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServiceModule_ProvideVersionCodeFactory implements Factory<Integer> {
  @Override
  public Integer get() {
    return provideVersionCode();
  }

  public static ServiceModule_ProvideVersionCodeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Returns a primitive int; get boxes it into an Integer.
  public static int provideVersionCode() {
    return ServiceModule.INSTANCE.provideVersionCode();
  }

  private static final class InstanceHolder {
    static final ServiceModule_ProvideVersionCodeFactory INSTANCE = new ServiceModule_ProvideVersionCodeFactory();
  }
}
