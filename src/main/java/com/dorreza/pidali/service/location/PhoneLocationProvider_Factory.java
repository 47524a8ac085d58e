/*
 * Builds a PhoneLocationProvider from a Context. The Context is taken from its Provider at each
 * get call, and each call constructs a new PhoneLocationProvider.
 */
package com.dorreza.pidali.service.location;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PhoneLocationProvider_Factory implements Factory<PhoneLocationProvider> {
  private final Provider<Context> contextProvider;

  private PhoneLocationProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PhoneLocationProvider get() {
    return newInstance(contextProvider.get());
  }

  public static PhoneLocationProvider_Factory create(Provider<Context> contextProvider) {
    return new PhoneLocationProvider_Factory(contextProvider);
  }

  // Direct path for callers that already hold a Context, bypassing the Provider.
  public static PhoneLocationProvider newInstance(Context context) {
    return new PhoneLocationProvider(context);
  }
}
