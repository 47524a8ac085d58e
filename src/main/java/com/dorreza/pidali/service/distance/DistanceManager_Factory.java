/*
 * Makes DistanceManager objects, which need no dependencies. create returns one shared factory,
 * while each get builds a new DistanceManager.
 */
package com.dorreza.pidali.service.distance;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DistanceManager_Factory implements Factory<DistanceManager> {
  @Override
  public DistanceManager get() {
    return newInstance();
  }

  public static DistanceManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DistanceManager newInstance() {
    return new DistanceManager();
  }

  // The holder class builds the shared factory only when create first runs.
  private static final class InstanceHolder {
    static final DistanceManager_Factory INSTANCE = new DistanceManager_Factory();
  }
}
