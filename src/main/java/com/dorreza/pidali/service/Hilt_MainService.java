/*
 * Fills in MainService's dependencies when the service is created. onCreate runs inject before
 * super.onCreate. inject, guarded by the injected flag, casts the component from
 * generatedComponent to MainService_GeneratedInjector and hands it this service. The component
 * manager behind generatedComponent is built lazily, once, under double-checked locking on
 * componentManagerLock.
 */
package com.dorreza.pidali.service;

import android.app.Service;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of MainService; Hilt's Gradle plugin, which would generate it, is not used.
 * In onCreate it injects MainService's fields through a ServiceC.
 */
public abstract class Hilt_MainService extends Service implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked null check in componentManager sees a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so fields are set before any onCreate code
    // MainService runs after calling super.
    inject();
    super.onCreate();
  }

  /**
   * componentManager calls this at most once per instance; a subclass may override it to supply
   * another manager.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector call, so later calls to inject skip injection.
      injected = true;
      ((MainService_GeneratedInjector) this.generatedComponent()).injectMainService(UnsafeCasts.<MainService>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }
}
