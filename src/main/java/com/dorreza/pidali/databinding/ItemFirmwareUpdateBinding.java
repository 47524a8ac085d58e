/*
 * Binds the item_firmware_update layout by finding six child views under a ConstraintLayout root
 * and holding them as final fields. The inflate overloads create the view tree and pass it to
 * bind. bind either builds the instance through the private constructor or throws, naming the
 * first id it could not find.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorreza.pidali.R;

public final class ItemFirmwareUpdateBinding implements ViewBinding {
  /**
   * The outer view passed to bind. It is kept apart from clFirmwareUpdate, which is a separate
   * ConstraintLayout found by its own id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id like the other children, so it is a view nested under rootView, not the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout clFirmwareUpdate;

  @NonNull
  public final ImageView ivFirmwareAction;

  @NonNull
  public final ImageView ivFirmwareExpand;

  @NonNull
  public final ImageView ivFirmwareSelect;

  @NonNull
  public final TextView tvItemFirmwareUpdateName;

  @NonNull
  public final TextView tvUpdateDescription;

  private ItemFirmwareUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFirmwareUpdate, @NonNull ImageView ivFirmwareAction,
      @NonNull ImageView ivFirmwareExpand, @NonNull ImageView ivFirmwareSelect,
      @NonNull TextView tvItemFirmwareUpdateName, @NonNull TextView tvUpdateDescription) {
    this.rootView = rootView;
    this.clFirmwareUpdate = clFirmwareUpdate;
    this.ivFirmwareAction = ivFirmwareAction;
    this.ivFirmwareExpand = ivFirmwareExpand;
    this.ivFirmwareSelect = ivFirmwareSelect;
    this.tvItemFirmwareUpdateName = tvItemFirmwareUpdateName;
    this.tvUpdateDescription = tvUpdateDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the result is a detached view tree whose root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root that bind expects.
    // Attaching is then done by hand through addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_firmware_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFirmwareUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw. id keeps
    // whatever value it was given last, which is the id of the view that was missing.
    missingId: {
      id = R.id.cl_firmware_update;
      ConstraintLayout clFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (clFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.iv_firmware_action;
      ImageView ivFirmwareAction = ViewBindings.findChildViewById(rootView, id);
      if (ivFirmwareAction == null) {
        break missingId;
      }

      id = R.id.iv_firmware_expand;
      ImageView ivFirmwareExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivFirmwareExpand == null) {
        break missingId;
      }

      id = R.id.iv_firmware_select;
      ImageView ivFirmwareSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivFirmwareSelect == null) {
        break missingId;
      }

      id = R.id.tv_item_firmware_update_name;
      TextView tvItemFirmwareUpdateName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFirmwareUpdateName == null) {
        break missingId;
      }

      id = R.id.tv_update_description;
      TextView tvUpdateDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateDescription == null) {
        break missingId;
      }

      // All six lookups returned non-null views. rootView must be a ConstraintLayout, or this cast
      // fails.
      return new ItemFirmwareUpdateBinding((ConstraintLayout) rootView, clFirmwareUpdate,
          ivFirmwareAction, ivFirmwareExpand, ivFirmwareSelect, tvItemFirmwareUpdateName,
          tvUpdateDescription);
    }
    // getResourceName turns the int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
