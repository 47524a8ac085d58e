/*
 * Creates NtripLogger objects, which take no dependencies. create always returns the same factory,
 * and each get makes a new logger.
 */
package com.dorreza.pidali.service.ntrip;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripLogger_Factory implements Factory<NtripLogger> {
  @Override
  public NtripLogger get() {
    return newInstance();
  }

  public static NtripLogger_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NtripLogger newInstance() {
    return new NtripLogger();
  }

  // The shared factory is built when create first loads this holder.
  private static final class InstanceHolder {
    static final NtripLogger_Factory INSTANCE = new NtripLogger_Factory();
  }
}
