/*
 * Wraps the fragment_caster_select layout and exposes its nine child views plus the root as typed
 * final fields. Either inflate overload creates the hierarchy and passes it to bind. bind resolves
 * each id in turn and hands the results to the private constructor. No view here is optional: a
 * missing id makes bind throw, so every field is non-null on any binding it returns.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dorreza.pidali.R;

/**
 * The type Fragment caster select binding.
 */
public final class FragmentCasterSelectBinding implements ViewBinding {
  /**
   * bind casts the given root to ConstraintLayout, so a root of another type raises
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Cl selected caster boilerplate.
   */
  @NonNull
  public final ConstraintLayout clSelectedCasterBoilerplate;

  /**
   * The Cl selected casters edit.
   */
  @NonNull
  public final ConstraintLayout clSelectedCastersEdit;

  /**
   * The Cpi caster sync.
   */
  @NonNull
  public final CircularProgressIndicator cpiCasterSync;

  /**
   * The Fab selected casters.
   */
  @NonNull
  public final FloatingActionButton fabSelectedCasters;

  /**
   * The Fab selected casters apply.
   */
  @NonNull
  public final ExtendedFloatingActionButton fabSelectedCastersApply;

  /**
   * The Fab selected casters edit.
   */
  @NonNull
  public final FloatingActionButton fabSelectedCastersEdit;

  /**
   * The Mtb select caster.
   */
  @NonNull
  public final MaterialToolbar mtbSelectCaster;

  /**
   * The Rv select caster.
   */
  @NonNull
  public final RecyclerView rvSelectCaster;

  /**
   * The V caster sync overlay.
   */
  @NonNull
  public final View vCasterSyncOverlay;

  /**
   * Private and free of checks; it relies on bind having rejected every missing view first.
   */
  private FragmentCasterSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSelectedCasterBoilerplate,
      @NonNull ConstraintLayout clSelectedCastersEdit,
      @NonNull CircularProgressIndicator cpiCasterSync,
      @NonNull FloatingActionButton fabSelectedCasters,
      @NonNull ExtendedFloatingActionButton fabSelectedCastersApply,
      @NonNull FloatingActionButton fabSelectedCastersEdit, @NonNull MaterialToolbar mtbSelectCaster,
      @NonNull RecyclerView rvSelectCaster, @NonNull View vCasterSyncOverlay) {
    this.rootView = rootView;
    this.clSelectedCasterBoilerplate = clSelectedCasterBoilerplate;
    this.clSelectedCastersEdit = clSelectedCastersEdit;
    this.cpiCasterSync = cpiCasterSync;
    this.fabSelectedCasters = fabSelectedCasters;
    this.fabSelectedCastersApply = fabSelectedCastersApply;
    this.fabSelectedCastersEdit = fabSelectedCastersEdit;
    this.mtbSelectCaster = mtbSelectCaster;
    this.rvSelectCaster = rvSelectCaster;
    // Typed as a plain View, so any view class carrying this id satisfies bind.
    this.vCasterSyncOverlay = vCasterSyncOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root held since construction, the same object on every call.
    return rootView;
  }

  /**
   * Inflate fragment caster select binding.
   *
   * @param inflater the inflater
   * @return the fragment caster select binding
   */
  @NonNull
  public static FragmentCasterSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate fragment caster select binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the fragment caster select binding
   */
  @NonNull
  public static FragmentCasterSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the code below. The parent, when given, only supplies layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.fragment_caster_select, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent fails here, so that combination needs a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind fragment caster select binding.
   *
   * @param rootView the root view
   * @return the fragment caster select binding
   */
  @NonNull
  public static FragmentCasterSelectBinding bind(@NonNull View rootView) {
    // Tracks the id currently being resolved so the throw can name the first missing view. If
    // cpi_caster_sync is absent, the first two checks pass, the third breaks while id equals
    // R.id.cpi_caster_sync, and the message ends with that resource name.
    int id;
    // A break from any check jumps past the return straight to the throw after this block.
    missingId: {
      id = R.id.cl_selected_caster_boilerplate;
      ConstraintLayout clSelectedCasterBoilerplate = ViewBindings.findChildViewById(rootView, id);
      if (clSelectedCasterBoilerplate == null) {
        break missingId;
      }

      id = R.id.cl_selected_casters_edit;
      ConstraintLayout clSelectedCastersEdit = ViewBindings.findChildViewById(rootView, id);
      if (clSelectedCastersEdit == null) {
        break missingId;
      }

      id = R.id.cpi_caster_sync;
      CircularProgressIndicator cpiCasterSync = ViewBindings.findChildViewById(rootView, id);
      if (cpiCasterSync == null) {
        break missingId;
      }

      id = R.id.fab_selected_casters;
      FloatingActionButton fabSelectedCasters = ViewBindings.findChildViewById(rootView, id);
      if (fabSelectedCasters == null) {
        break missingId;
      }

      id = R.id.fab_selected_casters_apply;
      // The lookup result is cast to the declared type on assignment. A view with this id but of
      // another class therefore raises ClassCastException instead of reaching the missing-id
      // throw.
      ExtendedFloatingActionButton fabSelectedCastersApply = ViewBindings.findChildViewById(rootView, id);
      if (fabSelectedCastersApply == null) {
        break missingId;
      }

      id = R.id.fab_selected_casters_edit;
      FloatingActionButton fabSelectedCastersEdit = ViewBindings.findChildViewById(rootView, id);
      if (fabSelectedCastersEdit == null) {
        break missingId;
      }

      id = R.id.mtb_select_caster;
      MaterialToolbar mtbSelectCaster = ViewBindings.findChildViewById(rootView, id);
      if (mtbSelectCaster == null) {
        break missingId;
      }

      id = R.id.rv_select_caster;
      RecyclerView rvSelectCaster = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectCaster == null) {
        break missingId;
      }

      id = R.id.v_caster_sync_overlay;
      // Last of the nine checks; failing here means the eight views before it were all found.
      View vCasterSyncOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vCasterSyncOverlay == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. Arguments follow the constructor's
      // parameter order, which matches the order of the lookups above.
      return new FragmentCasterSelectBinding((ConstraintLayout) rootView, clSelectedCasterBoilerplate,
          clSelectedCastersEdit, cpiCasterSync, fabSelectedCasters, fabSelectedCastersApply,
          fabSelectedCastersEdit, mtbSelectCaster, rvSelectCaster, vCasterSyncOverlay);
    }

    // Missing identifier.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
