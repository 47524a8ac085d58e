/*
 * Binds the sessions dialog layout to typed fields for an image, a title and a RecyclerView.
 * inflate builds the tree from R.layout.dialog_sessions and hands its root to bind, which finds
 * all three views by ID and throws, naming the first missing one, if any is absent.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorreza.pidali.R;

public final class DialogSessionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDialogSessions;

  @NonNull
  public final RecyclerView rvDialogSessions;

  @NonNull
  public final TextView tvDialogSessionsTitle;

  private DialogSessionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDialogSessions, @NonNull RecyclerView rvDialogSessions,
      @NonNull TextView tvDialogSessionsTitle) {
    this.rootView = rootView;
    this.ivDialogSessions = ivDialogSessions;
    this.rvDialogSessions = rvDialogSessions;
    this.tvDialogSessionsTitle = tvDialogSessionsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSessionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSessionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params; attach is false here and the
    // addView below does the attaching, which throws NullPointerException if attachToParent is
    // true but parent is null.
    View root = inflater.inflate(R.layout.dialog_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSessionsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out so its ID can be reported.
    int id;
    missingId: {
      // The order of checks decides the reported ID: with both the image and the list missing, the
      // image's ID is the one named.
      id = R.id.iv_dialog_sessions;
      ImageView ivDialogSessions = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogSessions == null) {
        break missingId;
      }

      id = R.id.rv_dialog_sessions;
      RecyclerView rvDialogSessions = ViewBindings.findChildViewById(rootView, id);
      if (rvDialogSessions == null) {
        break missingId;
      }

      id = R.id.tv_dialog_sessions_title;
      TextView tvDialogSessionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSessionsTitle == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogSessionsBinding((ConstraintLayout) rootView, ivDialogSessions,
          rvDialogSessions, tvDialogSessionsTitle);
    }
    // id still holds the failed lookup; getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
