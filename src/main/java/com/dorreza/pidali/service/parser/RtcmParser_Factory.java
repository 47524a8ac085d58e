/*
 * Supplies RtcmParser objects for Dagger. get and newInstance build a fresh parser with no
 * arguments, and create returns one shared factory.
 */
package com.dorreza.pidali.service.parser;

import dagger.internal.Factory;

public final class RtcmParser_Factory implements Factory<RtcmParser> {
  @Override
  public RtcmParser get() {
    return newInstance();
  }

  public static RtcmParser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RtcmParser newInstance() {
    return new RtcmParser();
  }

  /**
   * The holder class delays building the shared factory until create first reads INSTANCE, which
   * relies on JVM class initialization.
   */
  private static final class InstanceHolder {
    static final RtcmParser_Factory INSTANCE = new RtcmParser_Factory();
  }
}
