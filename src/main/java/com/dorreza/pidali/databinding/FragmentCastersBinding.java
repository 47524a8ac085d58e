/*
 * Gives typed access to the views of the casters layout. inflate builds the view tree from
 * R.layout.fragment_casters and passes its root to bind. bind looks up seven child views by id and
 * stores them, with the root, in one holder whose fields never change after construction. The root
 * must be a ConstraintLayout, and the first view not found stops binding with a
 * NullPointerException that names it.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dorreza.pidali.R;

/**
 * The constructor is private, so instances come only from bind, where every field has already been
 * checked for null.
 */
public final class FragmentCastersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCastersBoilerplate;

  @NonNull
  public final CircularProgressIndicator cpiCasterSync;

  @NonNull
  public final FloatingActionButton fabCastersAdd;

  @NonNull
  public final FloatingActionButton fabCastersEdit;

  @NonNull
  public final MaterialToolbar mtbCasters;

  @NonNull
  public final RecyclerView rvCasters;

  @NonNull
  public final View vCasterSyncOverlay;

  /**
   * Arguments are matched by position and must keep the order bind passes them. fabCastersAdd and
   * fabCastersEdit share a type, so swapping them would still compile but tie each field to the
   * other button.
   */
  private FragmentCastersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCastersBoilerplate,
      @NonNull CircularProgressIndicator cpiCasterSync,
      @NonNull FloatingActionButton fabCastersAdd, @NonNull FloatingActionButton fabCastersEdit,
      @NonNull MaterialToolbar mtbCasters, @NonNull RecyclerView rvCasters,
      @NonNull View vCasterSyncOverlay) {
    this.rootView = rootView;
    this.clCastersBoilerplate = clCastersBoilerplate;
    this.cpiCasterSync = cpiCasterSync;
    this.fabCastersAdd = fabCastersAdd;
    this.fabCastersEdit = fabCastersEdit;
    this.mtbCasters = mtbCasters;
    this.rvCasters = rvCasters;
    this.vCasterSyncOverlay = vCasterSyncOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCastersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCastersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, so bind
    // always receives the view it expects. Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_casters, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCastersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The lookups run in a fixed order. If cl_casters_boilerplate is found but cpi_caster_sync is
    // not, id still holds cpi_caster_sync at the break, and the five later views are never looked
    // up.
    missingId: {
      id = R.id.cl_casters_boilerplate;
      ConstraintLayout clCastersBoilerplate = ViewBindings.findChildViewById(rootView, id);
      if (clCastersBoilerplate == null) {
        break missingId;
      }

      id = R.id.cpi_caster_sync;
      CircularProgressIndicator cpiCasterSync = ViewBindings.findChildViewById(rootView, id);
      if (cpiCasterSync == null) {
        break missingId;
      }

      id = R.id.fab_casters_add;
      FloatingActionButton fabCastersAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabCastersAdd == null) {
        break missingId;
      }

      id = R.id.fab_casters_edit;
      FloatingActionButton fabCastersEdit = ViewBindings.findChildViewById(rootView, id);
      if (fabCastersEdit == null) {
        break missingId;
      }

      id = R.id.mtb_casters;
      MaterialToolbar mtbCasters = ViewBindings.findChildViewById(rootView, id);
      if (mtbCasters == null) {
        break missingId;
      }

      id = R.id.rv_casters;
      RecyclerView rvCasters = ViewBindings.findChildViewById(rootView, id);
      if (rvCasters == null) {
        break missingId;
      }

      id = R.id.v_caster_sync_overlay;
      View vCasterSyncOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vCasterSyncOverlay == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root fails with a
      // ClassCastException even after all seven views were found.
      return new FragmentCastersBinding((ConstraintLayout) rootView, clCastersBoilerplate,
          cpiCasterSync, fabCastersAdd, fabCastersEdit, mtbCasters, rvCasters,
          vCasterSyncOverlay);
    }
    // Turns the numeric id into its full resource name, such as
    // "com.dorreza.pidali:id/rv_casters", so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
