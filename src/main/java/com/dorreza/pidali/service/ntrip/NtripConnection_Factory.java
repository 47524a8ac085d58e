/*
 * Creates NtripConnection objects, which need no dependencies. create returns one shared factory,
 * and each get builds a new NtripConnection.
 */
package com.dorreza.pidali.service.ntrip;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripConnection_Factory implements Factory<NtripConnection> {
  @Override
  public NtripConnection get() {
    return newInstance();
  }

  public static NtripConnection_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NtripConnection newInstance() {
    return new NtripConnection();
  }

  // Loaded on the first call to create, so the shared factory exists only once needed.
  private static final class InstanceHolder {
    static final NtripConnection_Factory INSTANCE = new NtripConnection_Factory();
  }
}
