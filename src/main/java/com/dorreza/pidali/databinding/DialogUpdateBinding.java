package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorreza.pidali.R;

/**
 * The type Dialog update binding.
 */
public final class DialogUpdateBinding implements ViewBinding {
  /**
   * Holds the root of dialog_update and its three child views. Every field is set once in the
   * constructor, and bind never lets any of them be null.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Btn update.
   */
  @NonNull
  public final MaterialButton btnUpdate;

  /**
   * The Tv update changelog.
   */
  @NonNull
  public final TextView tvUpdateChangelog;

  /**
   * The Tv update title.
   */
  @NonNull
  public final TextView tvUpdateTitle;

  private DialogUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnUpdate,
      @NonNull TextView tvUpdateChangelog, @NonNull TextView tvUpdateTitle) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.tvUpdateChangelog = tvUpdateChangelog;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate dialog update binding.
   *
   * @param inflater the inflater
   * @return the dialog update binding
   */
  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate dialog update binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the dialog update binding
   */
  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; attaching happens below. If
    // attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind dialog update binding.
   *
   * @param rootView the root view
   * @return the dialog update binding
   */
  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break the exception names the first missing
    // view in the order checked below.
    int id;
    missingId: {
      id = R.id.btn_update;
      MaterialButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.tv_update_changelog;
      TextView tvUpdateChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateChangelog == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout, even when every
      // child was found.
      return new DialogUpdateBinding((ConstraintLayout) rootView, btnUpdate, tvUpdateChangelog,
          tvUpdateTitle);
    }

    // Missing identifier.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
