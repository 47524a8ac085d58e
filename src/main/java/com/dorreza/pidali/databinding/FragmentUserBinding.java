/*
 * Builds a typed holder for the views of the fragment_user layout, resolving each one by id
 * beneath a root ConstraintLayout. Either inflate overload creates the tree and passes it to bind.
 * bind resolves views one by one in a fixed sequence and aborts with an exception naming the first
 * required view it cannot find. llUserLeft and llUserRight are optional and may be stored as null.
 * The fields are final and only the private constructor assigns them, so a returned binding does
 * not change.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dorreza.pidali.R;

public final class FragmentUserBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to ConstraintLayout; getRoot returns this exact object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnUserLogout;

  @NonNull
  public final MaterialButton btnUserSessions;

  @NonNull
  public final MaterialCardView cardUserProfile;

  @NonNull
  public final LinearLayout llUserBanAt;

  @NonNull
  public final LinearLayout llUserCreatedAt;

  /**
   * bind assigns the raw lookup result, so this is null when the inflated layout lacks this id;
   * null-check before touching it.
   */
  @Nullable
  public final LinearLayout llUserLeft;

  /**
   * Same contract as llUserLeft: bind accepts a null result here, so every use needs a guard.
   */
  @Nullable
  public final LinearLayout llUserRight;

  @NonNull
  public final LinearLayout llUserSpace;

  @NonNull
  public final LinearLayout llUserSpaceUsed;

  @NonNull
  public final LinearLayout llUserStorage;

  @NonNull
  public final LinearLayout llUserSyncAt;

  @NonNull
  public final LinearLayout llUserTelegramId;

  @NonNull
  public final LinearLayout llUserUpdatedAt;

  @NonNull
  public final MaterialToolbar mtbAuth;

  @NonNull
  public final TextView tvAccountInfoTitle;

  @NonNull
  public final TextView tvStorageTitle;

  @NonNull
  public final TextView tvUserBanAt;

  @NonNull
  public final TextView tvUserCreatedAt;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserSpace;

  @NonNull
  public final TextView tvUserSpaceUsed;

  @NonNull
  public final TextView tvUserStorage;

  @NonNull
  public final TextView tvUserSyncAt;

  @NonNull
  public final TextView tvUserTelegramId;

  @NonNull
  public final TextView tvUserUpdatedAt;

  /**
   * Called only from bind once all required views are resolved. Argument order mirrors the field
   * order, so any change to the view set must update this signature, these assignments and the
   * call in bind in step.
   */
  private FragmentUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnUserLogout, @NonNull MaterialButton btnUserSessions,
      @NonNull MaterialCardView cardUserProfile, @NonNull LinearLayout llUserBanAt,
      @NonNull LinearLayout llUserCreatedAt, @Nullable LinearLayout llUserLeft,
      @Nullable LinearLayout llUserRight, @NonNull LinearLayout llUserSpace,
      @NonNull LinearLayout llUserSpaceUsed, @NonNull LinearLayout llUserStorage,
      @NonNull LinearLayout llUserSyncAt, @NonNull LinearLayout llUserTelegramId,
      @NonNull LinearLayout llUserUpdatedAt, @NonNull MaterialToolbar mtbAuth,
      @NonNull TextView tvAccountInfoTitle, @NonNull TextView tvStorageTitle,
      @NonNull TextView tvUserBanAt, @NonNull TextView tvUserCreatedAt,
      @NonNull TextView tvUserName, @NonNull TextView tvUserSpace, @NonNull TextView tvUserSpaceUsed,
      @NonNull TextView tvUserStorage, @NonNull TextView tvUserSyncAt,
      @NonNull TextView tvUserTelegramId, @NonNull TextView tvUserUpdatedAt) {
    this.rootView = rootView;
    this.btnUserLogout = btnUserLogout;
    this.btnUserSessions = btnUserSessions;
    this.cardUserProfile = cardUserProfile;
    this.llUserBanAt = llUserBanAt;
    this.llUserCreatedAt = llUserCreatedAt;
    this.llUserLeft = llUserLeft;
    this.llUserRight = llUserRight;
    this.llUserSpace = llUserSpace;
    this.llUserSpaceUsed = llUserSpaceUsed;
    this.llUserStorage = llUserStorage;
    this.llUserSyncAt = llUserSyncAt;
    this.llUserTelegramId = llUserTelegramId;
    this.llUserUpdatedAt = llUserUpdatedAt;
    this.mtbAuth = mtbAuth;
    this.tvAccountInfoTitle = tvAccountInfoTitle;
    this.tvStorageTitle = tvStorageTitle;
    this.tvUserBanAt = tvUserBanAt;
    this.tvUserCreatedAt = tvUserCreatedAt;
    this.tvUserName = tvUserName;
    this.tvUserSpace = tvUserSpace;
    this.tvUserSpaceUsed = tvUserSpaceUsed;
    this.tvUserStorage = tvUserStorage;
    this.tvUserSyncAt = tvUserSyncAt;
    this.tvUserTelegramId = tvUserTelegramId;
    this.tvUserUpdatedAt = tvUserUpdatedAt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance each time; no new views are created.
    return rootView;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root has no container layout params and the caller
    // is responsible for placing it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so parent only provides layout params during inflation; attaching is handled
    // by the check below.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    // Precondition: asking to attach while parent is null makes addView throw a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind runs after the attach, a missing required view still throws while the root may
    // already be a child of parent.
    return bind(root);
  }

  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // The sequence of lookups fixes which id is reported: with both btn_user_logout and mtb_auth
    // missing, only btn_user_logout appears, since the first failing check exits the block.
    missingId: {
      id = R.id.btn_user_logout;
      MaterialButton btnUserLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnUserLogout == null) {
        break missingId;
      }

      id = R.id.btn_user_sessions;
      MaterialButton btnUserSessions = ViewBindings.findChildViewById(rootView, id);
      if (btnUserSessions == null) {
        break missingId;
      }

      id = R.id.card_user_profile;
      MaterialCardView cardUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardUserProfile == null) {
        break missingId;
      }

      id = R.id.ll_user_ban_at;
      LinearLayout llUserBanAt = ViewBindings.findChildViewById(rootView, id);
      if (llUserBanAt == null) {
        break missingId;
      }

      id = R.id.ll_user_created_at;
      LinearLayout llUserCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (llUserCreatedAt == null) {
        break missingId;
      }

      id = R.id.ll_user_left;
      // Not checked: an absent view stays null, and id is reassigned right after, so this id is
      // never the one in the error message.
      LinearLayout llUserLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_user_right;
      LinearLayout llUserRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_user_space;
      // Required checks pick up again here; id is updated first, so a failure names ll_user_space
      // and not an optional layout.
      LinearLayout llUserSpace = ViewBindings.findChildViewById(rootView, id);
      if (llUserSpace == null) {
        break missingId;
      }

      id = R.id.ll_user_space_used;
      LinearLayout llUserSpaceUsed = ViewBindings.findChildViewById(rootView, id);
      if (llUserSpaceUsed == null) {
        break missingId;
      }

      id = R.id.ll_user_storage;
      LinearLayout llUserStorage = ViewBindings.findChildViewById(rootView, id);
      if (llUserStorage == null) {
        break missingId;
      }

      id = R.id.ll_user_sync_at;
      LinearLayout llUserSyncAt = ViewBindings.findChildViewById(rootView, id);
      if (llUserSyncAt == null) {
        break missingId;
      }

      id = R.id.ll_user_telegram_id;
      LinearLayout llUserTelegramId = ViewBindings.findChildViewById(rootView, id);
      if (llUserTelegramId == null) {
        break missingId;
      }

      id = R.id.ll_user_updated_at;
      LinearLayout llUserUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (llUserUpdatedAt == null) {
        break missingId;
      }

      id = R.id.mtb_auth;
      MaterialToolbar mtbAuth = ViewBindings.findChildViewById(rootView, id);
      if (mtbAuth == null) {
        break missingId;
      }

      id = R.id.tv_account_info_title;
      TextView tvAccountInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountInfoTitle == null) {
        break missingId;
      }

      id = R.id.tv_storage_title;
      TextView tvStorageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_ban_at;
      TextView tvUserBanAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUserBanAt == null) {
        break missingId;
      }

      id = R.id.tv_user_created_at;
      TextView tvUserCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCreatedAt == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_user_space;
      TextView tvUserSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvUserSpace == null) {
        break missingId;
      }

      id = R.id.tv_user_space_used;
      TextView tvUserSpaceUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvUserSpaceUsed == null) {
        break missingId;
      }

      id = R.id.tv_user_storage;
      TextView tvUserStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvUserStorage == null) {
        break missingId;
      }

      id = R.id.tv_user_sync_at;
      TextView tvUserSyncAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUserSyncAt == null) {
        break missingId;
      }

      id = R.id.tv_user_telegram_id;
      TextView tvUserTelegramId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTelegramId == null) {
        break missingId;
      }

      id = R.id.tv_user_updated_at;
      TextView tvUserUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUserUpdatedAt == null) {
        break missingId;
      }

      // Only reached if every required lookup found a view, so all @NonNull fields of the result
      // hold real views.
      return new FragmentUserBinding((ConstraintLayout) rootView, btnUserLogout, btnUserSessions,
          cardUserProfile, llUserBanAt, llUserCreatedAt, llUserLeft, llUserRight, llUserSpace,
          llUserSpaceUsed, llUserStorage, llUserSyncAt, llUserTelegramId, llUserUpdatedAt, mtbAuth,
          tvAccountInfoTitle, tvStorageTitle, tvUserBanAt, tvUserCreatedAt, tvUserName, tvUserSpace,
          tvUserSpaceUsed, tvUserStorage, tvUserSyncAt, tvUserTelegramId, tvUserUpdatedAt);
    }
    // Only reached by a break, with id still set to the first missing required view; the numeric
    // id is converted to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with a required view left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
