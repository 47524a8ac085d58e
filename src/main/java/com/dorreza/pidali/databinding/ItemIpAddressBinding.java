/*
 * Binds the item_ip_address layout, which has a ConstraintLayout root holding one ImageView and
 * one TextView found by id. inflate produces the view tree and bind checks both children before
 * calling the private constructor. If either child is missing, bind throws instead of returning.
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

public final class ItemIpAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemAddress;

  @NonNull
  public final TextView tvItemAddress;

  private ItemIpAddressBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivItemAddress,
      @NonNull TextView tvItemAddress) {
    this.rootView = rootView;
    this.ivItemAddress = ivItemAddress;
    this.tvItemAddress = tvItemAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIpAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIpAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned. When attachToParent is true, the
    // caller must pass a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.item_ip_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIpAddressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The two lookups run in order. id is set before each one, so after a break it names the child
    // that was not found.
    missingId: {
      id = R.id.iv_item_address;
      ImageView ivItemAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivItemAddress == null) {
        break missingId;
      }

      id = R.id.tv_item_address;
      TextView tvItemAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAddress == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws if the given root is some other view type.
      return new ItemIpAddressBinding((ConstraintLayout) rootView, ivItemAddress, tvItemAddress);
    }
    // Only a failed lookup reaches here. The message carries the resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
