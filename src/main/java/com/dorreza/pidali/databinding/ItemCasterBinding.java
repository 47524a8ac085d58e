/*
 * Wraps the item_caster layout by inflating it or taking an existing root view, then finding eight
 * child views by id and keeping them as final fields beside the ConstraintLayout root. Both
 * inflate overloads end in bind. The private constructor is called only from bind, so an instance
 * exists only when all eight lookups succeed, and every field is then non-null.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorreza.pidali.R;

public final class ItemCasterBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the view it is given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemCasterPassVisibility;

  @NonNull
  public final LinearLayout llItemCasterConnection;

  @NonNull
  public final LinearLayout llItemCasterCreds;

  @NonNull
  public final LinearLayout llItemCasterPassword;

  @NonNull
  public final TextView tvItemCasterHost;

  @NonNull
  public final TextView tvItemCasterLogin;

  @NonNull
  public final TextView tvItemCasterPassword;

  @NonNull
  public final TextView tvItemCasterPort;

  private ItemCasterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivItemCasterPassVisibility, @NonNull LinearLayout llItemCasterConnection,
      @NonNull LinearLayout llItemCasterCreds, @NonNull LinearLayout llItemCasterPassword,
      @NonNull TextView tvItemCasterHost, @NonNull TextView tvItemCasterLogin,
      @NonNull TextView tvItemCasterPassword, @NonNull TextView tvItemCasterPort) {
    this.rootView = rootView;
    this.ivItemCasterPassVisibility = ivItemCasterPassVisibility;
    this.llItemCasterConnection = llItemCasterConnection;
    this.llItemCasterCreds = llItemCasterCreds;
    this.llItemCasterPassword = llItemCasterPassword;
    this.tvItemCasterHost = tvItemCasterHost;
    this.tvItemCasterLogin = tvItemCasterLogin;
    this.tvItemCasterPassword = tvItemCasterPassword;
    this.tvItemCasterPort = tvItemCasterPort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, while a non-null parent still supplies the layout params. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_caster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCasterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id in id before looking it up. A break therefore leaves id holding the
    // first id that was not found. Lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.iv_item_caster_pass_visibility;
      ImageView ivItemCasterPassVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivItemCasterPassVisibility == null) {
        break missingId;
      }

      id = R.id.ll_item_caster_connection;
      LinearLayout llItemCasterConnection = ViewBindings.findChildViewById(rootView, id);
      if (llItemCasterConnection == null) {
        break missingId;
      }

      id = R.id.ll_item_caster_creds;
      LinearLayout llItemCasterCreds = ViewBindings.findChildViewById(rootView, id);
      if (llItemCasterCreds == null) {
        break missingId;
      }

      id = R.id.ll_item_caster_password;
      LinearLayout llItemCasterPassword = ViewBindings.findChildViewById(rootView, id);
      if (llItemCasterPassword == null) {
        break missingId;
      }

      id = R.id.tv_item_caster_host;
      TextView tvItemCasterHost = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCasterHost == null) {
        break missingId;
      }

      id = R.id.tv_item_caster_login;
      TextView tvItemCasterLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCasterLogin == null) {
        break missingId;
      }

      id = R.id.tv_item_caster_password;
      TextView tvItemCasterPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCasterPassword == null) {
        break missingId;
      }

      id = R.id.tv_item_caster_port;
      TextView tvItemCasterPort = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCasterPort == null) {
        break missingId;
      }

      // Reached only if all eight views were found. The cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new ItemCasterBinding((ConstraintLayout) rootView, ivItemCasterPassVisibility,
          llItemCasterConnection, llItemCasterCreds, llItemCasterPassword, tvItemCasterHost,
          tvItemCasterLogin, tvItemCasterPassword, tvItemCasterPort);
    }
    // Reached only through a break. The numeric id is turned into its resource name for the
    // message, and failure is reported by throwing rather than by returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
