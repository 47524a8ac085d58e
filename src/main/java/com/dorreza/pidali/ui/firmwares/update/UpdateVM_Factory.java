/*
 * Builds UpdateVM objects for Dagger. The held Application provider is read on every get call, and
 * the result goes to newInstance, so each call returns a brand-new UpdateVM.
 */
package com.dorreza.pidali.ui.firmwares.update;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateVM_Factory implements Factory<UpdateVM> {
  private final Provider<Application> applicationProvider;

  private UpdateVM_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UpdateVM get() {
    // Nothing is cached here, so two calls give two separate view models that share the same
    // Application.
    return newInstance(applicationProvider.get());
  }

  public static UpdateVM_Factory create(Provider<Application> applicationProvider) {
    return new UpdateVM_Factory(applicationProvider);
  }

  /**
   * This static path lets callers that already have an Application build the view model without a
   * provider.
   */
  public static UpdateVM newInstance(Application application) {
    return new UpdateVM(application);
  }
}
