/*
 * Creates NtripCoordinatesContainer objects with no dependencies. Each get returns a new
 * container, so any sharing of one container among its users must come from the Provider that
 * wraps this factory.
 */
package com.dorreza.pidali.service.ntrip;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NtripCoordinatesContainer_Factory implements Factory<NtripCoordinatesContainer> {
  @Override
  public NtripCoordinatesContainer get() {
    return newInstance();
  }

  public static NtripCoordinatesContainer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NtripCoordinatesContainer newInstance() {
    return new NtripCoordinatesContainer();
  }

  private static final class InstanceHolder {
    static final NtripCoordinatesContainer_Factory INSTANCE = new NtripCoordinatesContainer_Factory();
  }
}
