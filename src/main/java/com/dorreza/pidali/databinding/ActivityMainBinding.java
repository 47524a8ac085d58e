/*
 * Binds the main activity layout to typed fields: inflate builds the view tree from
 * R.layout.activity_main and passes its root to bind, which looks up the fragment container and
 * the version text by ID and throws at once if either is absent.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorreza.pidali.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fcvMain;

  @NonNull
  public final TextView tvMainVersion;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fcvMain, @NonNull TextView tvMainVersion) {
    this.rootView = rootView;
    this.fcvMain = fcvMain;
    this.tvMainVersion = tvMainVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater use it to build layout params without
    // adding the view; adding happens just below. If attachToParent is true and parent is null,
    // the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out so its ID can be reported.
    int id;
    missingId: {
      id = R.id.fcv_main;
      FragmentContainerView fcvMain = ViewBindings.findChildViewById(rootView, id);
      if (fcvMain == null) {
        break missingId;
      }

      id = R.id.tv_main_version;
      TextView tvMainVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvMainVersion == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, fcvMain, tvMainVersion);
    }
    // id still holds the lookup that failed. getResourceName turns it into a readable name such as
    // com.dorreza.pidali:id/fcv_main for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used here for a view that is missing, not for a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
