/*
 * Binds the item_session layout by finding an ImageButton and two TextViews under a
 * ConstraintLayout root and storing them as final fields. inflate creates the tree and passes it
 * to bind, which is the only caller of the private constructor. A missing child makes bind throw a
 * NullPointerException naming that child's id.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorreza.pidali.R;

public final class ItemSessionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageButton, so the view with this id must be an ImageButton or a subclass of it.
   */
  @NonNull
  public final ImageButton btnItemSessionLogout;

  @NonNull
  public final TextView tvItemSessionDesc;

  @NonNull
  public final TextView tvItemSessionTitle;

  private ItemSessionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnItemSessionLogout, @NonNull TextView tvItemSessionDesc,
      @NonNull TextView tvItemSessionTitle) {
    this.rootView = rootView;
    this.btnItemSessionLogout = btnItemSessionLogout;
    this.tvItemSessionDesc = tvItemSessionDesc;
    this.tvItemSessionTitle = tvItemSessionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attach, so the caller gets a
    // detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so this call returns the layout root, not parent. Any
    // attaching happens in the next step and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSessionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id first, then breaks on null. The lookups stop at the first
    // missing view, so only that view is reported.
    missingId: {
      id = R.id.btn_item_session_logout;
      ImageButton btnItemSessionLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnItemSessionLogout == null) {
        break missingId;
      }

      id = R.id.tv_item_session_desc;
      TextView tvItemSessionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSessionDesc == null) {
        break missingId;
      }

      id = R.id.tv_item_session_title;
      TextView tvItemSessionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSessionTitle == null) {
        break missingId;
      }

      // All three children were found. The root is cast to ConstraintLayout and a
      // ClassCastException results if it is not one.
      return new ItemSessionBinding((ConstraintLayout) rootView, btnItemSessionLogout,
          tvItemSessionDesc, tvItemSessionTitle);
    }
    // Reached only by a break. The last id tried is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
