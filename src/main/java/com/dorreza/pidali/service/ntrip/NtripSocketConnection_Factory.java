/*
 * Creates NtripSocketConnection objects, which need no dependencies. create returns one shared
 * factory, and each get or newInstance call builds a new socket connection object.
 */
package com.dorreza.pidali.service.ntrip;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripSocketConnection_Factory implements Factory<NtripSocketConnection> {
  @Override
  public NtripSocketConnection get() {
    return newInstance();
  }

  public static NtripSocketConnection_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NtripSocketConnection newInstance() {
    return new NtripSocketConnection();
  }

  // Initialised on the first create call; holds no state, so sharing it is harmless.
  private static final class InstanceHolder {
    static final NtripSocketConnection_Factory INSTANCE = new NtripSocketConnection_Factory();
  }
}
