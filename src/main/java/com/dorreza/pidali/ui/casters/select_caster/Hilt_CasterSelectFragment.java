/*
 * Connects a fragment to Hilt. On attach it lets super run, wraps the context with this fragment
 * once, and injects the subclass from a component obtained through a lazily created
 * FragmentComponentManager. getContext returns that wrapper, the inflater is cloned around a
 * matching wrapper, and view models come from Hilt's factory on top of the default. Flags and null
 * checks keep every step to a single run per instance.
 */
package com.dorreza.pidali.ui.casters.select_caster;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of CasterSelectFragment; Hilt's Gradle plugin, which would generate it, is not used.
 * On attach it injects CasterSelectFragment through a FragmentC made from the activity's component.
 * It also hands out Hilt's view-model factory.
 */
public abstract class Hilt_CasterSelectFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Lazily built wrapper shared by getContext and the attach path. It is created only once.
   */
  private ContextWrapper componentContext;

  /**
   * Captured from super's context at the moment the wrapper is built, and never recomputed.
   */
  private boolean disableGetContextFix = false;

  /**
   * Volatile so that a non-null value read without the lock refers to a fully initialized manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents a second injection, including after the instance is detached and attached again.
   */
  private boolean injected = false;

  Hilt_CasterSelectFragment() {
    super();
  }

  Hilt_CasterSelectFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // Attaching through super first gives the fragment its host before the component is built.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  @SuppressWarnings("deprecation")
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // An instance already wrapped for one activity and attached to another fails this check with
    // IllegalStateException. The same activity passes.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    // With both attach overloads running, the second call is a no-op thanks to the guards.
    inject();
  }

  private void initializeComponentContext() {
    // Runs the wrapper creation and the flag read once; any later call leaves both as they are.
    if (componentContext == null) {
      // The LayoutInflater of this componentContext comes from the base context, so it may differ
      // from the one the super Fragment clones.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null, as Fragment does, while no context is attached, unless the fix flag is off.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned with a wrapper of its own context and this fragment, so views
    // inflated through it get the fragment's context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Protected hook that a subclass can override; it runs at most once, under the lock.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // A fast unlocked check, then a locked recheck, so that concurrent first callers create
    // exactly one manager.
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
      // Setting the flag first means a re-entrant call skips injection. A ClassCastException
      // results if the component lacks the CasterSelectFragment injector.
      injected = true;
      ((CasterSelectFragment_GeneratedInjector) this.generatedComponent()).injectCasterSelectFragment(UnsafeCasts.<CasterSelectFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The default factory from super is the fallback for view models outside Hilt.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
