/*
 * Gives typed access to the views of the fragment_update layout by looking each one up by id under
 * a root ConstraintLayout. Both inflate overloads build the view tree and then hand it to bind.
 * bind finds every view in a fixed order and throws, naming the resource, as soon as a required
 * one is missing. Only llUpdateLeft and llUpdateRight may be absent, and they are stored as null.
 * All fields are final and set only by the private constructor, so a binding never changes after
 * bind returns it.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dorreza.pidali.R;

public final class FragmentUpdateBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot hands back this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnConnect;

  @NonNull
  public final MaterialButton btnReadMem;

  @NonNull
  public final MaterialButton btnUpdateFirmware;

  @NonNull
  public final MaterialCardView cardUpdateDevice;

  @NonNull
  public final MaterialCardView cardUpdateTarget;

  @NonNull
  public final ConstraintLayout clMainConnection;

  @NonNull
  public final ConstraintLayout clMainProgress;

  @NonNull
  public final ImageView ivMainConnection;

  @NonNull
  public final LinearLayout llMainBank;

  @NonNull
  public final LinearLayout llMainConnection;

  @NonNull
  public final LinearLayout llMainFw;

  @NonNull
  public final LinearLayout llMainTargetFw;

  /**
   * bind stores the lookup result without a null check, so this is null whenever the inflated tree
   * has no view with this id; callers must check it before use.
   */
  @Nullable
  public final LinearLayout llUpdateLeft;

  /**
   * Optional for the same reason as llUpdateLeft: bind never rejects a null here, so guard every
   * access.
   */
  @Nullable
  public final LinearLayout llUpdateRight;

  @NonNull
  public final LinearProgressIndicator lpiFirmwareProgress;

  @NonNull
  public final MaterialToolbar mtbMain;

  @NonNull
  public final TextView tvFirmwareProgress;

  @NonNull
  public final TextView tvMainConnectionBank;

  @NonNull
  public final TextView tvMainConnectionFw;

  @NonNull
  public final TextView tvMainConnectionTargetFw;

  @NonNull
  public final TextView tvMainConnectionType;

  @NonNull
  public final TextView tvMainTargetFwDescription;

  @NonNull
  public final TextView tvProgressTitle;

  /**
   * Only bind calls this, after every required lookup has succeeded. Parameters follow field
   * order, so adding or removing a view means changing this signature, the assignments and the
   * call in bind together.
   */
  private FragmentUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnConnect,
      @NonNull MaterialButton btnReadMem, @NonNull MaterialButton btnUpdateFirmware,
      @NonNull MaterialCardView cardUpdateDevice, @NonNull MaterialCardView cardUpdateTarget,
      @NonNull ConstraintLayout clMainConnection, @NonNull ConstraintLayout clMainProgress,
      @NonNull ImageView ivMainConnection, @NonNull LinearLayout llMainBank,
      @NonNull LinearLayout llMainConnection, @NonNull LinearLayout llMainFw,
      @NonNull LinearLayout llMainTargetFw, @Nullable LinearLayout llUpdateLeft,
      @Nullable LinearLayout llUpdateRight, @NonNull LinearProgressIndicator lpiFirmwareProgress,
      @NonNull MaterialToolbar mtbMain, @NonNull TextView tvFirmwareProgress,
      @NonNull TextView tvMainConnectionBank, @NonNull TextView tvMainConnectionFw,
      @NonNull TextView tvMainConnectionTargetFw, @NonNull TextView tvMainConnectionType,
      @NonNull TextView tvMainTargetFwDescription, @NonNull TextView tvProgressTitle) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnReadMem = btnReadMem;
    this.btnUpdateFirmware = btnUpdateFirmware;
    this.cardUpdateDevice = cardUpdateDevice;
    this.cardUpdateTarget = cardUpdateTarget;
    this.clMainConnection = clMainConnection;
    this.clMainProgress = clMainProgress;
    this.ivMainConnection = ivMainConnection;
    this.llMainBank = llMainBank;
    this.llMainConnection = llMainConnection;
    this.llMainFw = llMainFw;
    this.llMainTargetFw = llMainTargetFw;
    this.llUpdateLeft = llUpdateLeft;
    this.llUpdateRight = llUpdateRight;
    this.lpiFirmwareProgress = lpiFirmwareProgress;
    this.mtbMain = mtbMain;
    this.tvFirmwareProgress = tvFirmwareProgress;
    this.tvMainConnectionBank = tvMainConnectionBank;
    this.tvMainConnectionFw = tvMainConnectionFw;
    this.tvMainConnectionTargetFw = tvMainConnectionTargetFw;
    this.tvMainConnectionType = tvMainConnectionType;
    this.tvMainTargetFwDescription = tvMainTargetFwDescription;
    this.tvProgressTitle = tvProgressTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Nothing is re-inflated here; the same root object is returned on every call.
    return rootView;
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout params from a container and is
    // not attached; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false so that parent only supplies layout params; the attach,
    // if requested, is done separately below.
    View root = inflater.inflate(R.layout.fragment_update, parent, false);
    // Precondition: attachToParent set to true with a null parent fails at addView with a
    // NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing required view throws even though the root may
    // already sit inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // Lookup order decides which id is reported when several are missing: if both btn_connect and
    // mtb_main are absent, the message names btn_connect only, because the first break leaves the
    // block.
    missingId: {
      id = R.id.btn_connect;
      MaterialButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_read_mem;
      MaterialButton btnReadMem = ViewBindings.findChildViewById(rootView, id);
      if (btnReadMem == null) {
        break missingId;
      }

      id = R.id.btn_update_firmware;
      MaterialButton btnUpdateFirmware = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateFirmware == null) {
        break missingId;
      }

      id = R.id.card_update_device;
      MaterialCardView cardUpdateDevice = ViewBindings.findChildViewById(rootView, id);
      if (cardUpdateDevice == null) {
        break missingId;
      }

      id = R.id.card_update_target;
      MaterialCardView cardUpdateTarget = ViewBindings.findChildViewById(rootView, id);
      if (cardUpdateTarget == null) {
        break missingId;
      }

      id = R.id.cl_main_connection;
      ConstraintLayout clMainConnection = ViewBindings.findChildViewById(rootView, id);
      if (clMainConnection == null) {
        break missingId;
      }

      id = R.id.cl_main_progress;
      ConstraintLayout clMainProgress = ViewBindings.findChildViewById(rootView, id);
      if (clMainProgress == null) {
        break missingId;
      }

      id = R.id.iv_main_connection;
      ImageView ivMainConnection = ViewBindings.findChildViewById(rootView, id);
      if (ivMainConnection == null) {
        break missingId;
      }

      id = R.id.ll_main_bank;
      LinearLayout llMainBank = ViewBindings.findChildViewById(rootView, id);
      if (llMainBank == null) {
        break missingId;
      }

      id = R.id.ll_main_connection;
      LinearLayout llMainConnection = ViewBindings.findChildViewById(rootView, id);
      if (llMainConnection == null) {
        break missingId;
      }

      id = R.id.ll_main_fw;
      LinearLayout llMainFw = ViewBindings.findChildViewById(rootView, id);
      if (llMainFw == null) {
        break missingId;
      }

      id = R.id.ll_main_target_fw;
      LinearLayout llMainTargetFw = ViewBindings.findChildViewById(rootView, id);
      if (llMainTargetFw == null) {
        break missingId;
      }

      id = R.id.ll_update_left;
      // No null check here: a missing view is kept as null and id is overwritten by the next step,
      // so it can never be the id reported in the error.
      LinearLayout llUpdateLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_update_right;
      LinearLayout llUpdateRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.lpi_firmware_progress;
      // Required checks resume here; id now holds this view's id, so a failure reports
      // lpi_firmware_progress rather than either optional layout.
      LinearProgressIndicator lpiFirmwareProgress = ViewBindings.findChildViewById(rootView, id);
      if (lpiFirmwareProgress == null) {
        break missingId;
      }

      id = R.id.mtb_main;
      MaterialToolbar mtbMain = ViewBindings.findChildViewById(rootView, id);
      if (mtbMain == null) {
        break missingId;
      }

      id = R.id.tv_firmware_progress;
      TextView tvFirmwareProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareProgress == null) {
        break missingId;
      }

      id = R.id.tv_main_connection_bank;
      TextView tvMainConnectionBank = ViewBindings.findChildViewById(rootView, id);
      if (tvMainConnectionBank == null) {
        break missingId;
      }

      id = R.id.tv_main_connection_fw;
      TextView tvMainConnectionFw = ViewBindings.findChildViewById(rootView, id);
      if (tvMainConnectionFw == null) {
        break missingId;
      }

      id = R.id.tv_main_connection_target_fw;
      TextView tvMainConnectionTargetFw = ViewBindings.findChildViewById(rootView, id);
      if (tvMainConnectionTargetFw == null) {
        break missingId;
      }

      id = R.id.tv_main_connection_type;
      TextView tvMainConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (tvMainConnectionType == null) {
        break missingId;
      }

      id = R.id.tv_main_target_fw_description;
      TextView tvMainTargetFwDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTargetFwDescription == null) {
        break missingId;
      }

      id = R.id.tv_progress_title;
      TextView tvProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTitle == null) {
        break missingId;
      }

      // Reached only when every required lookup returned a view, so each @NonNull field of the new
      // binding is non-null.
      return new FragmentUpdateBinding((ConstraintLayout) rootView, btnConnect, btnReadMem,
          btnUpdateFirmware, cardUpdateDevice, cardUpdateTarget, clMainConnection, clMainProgress,
          ivMainConnection, llMainBank, llMainConnection, llMainFw, llMainTargetFw, llUpdateLeft,
          llUpdateRight, lpiFirmwareProgress, mtbMain, tvFirmwareProgress, tvMainConnectionBank,
          tvMainConnectionFw, tvMainConnectionTargetFw, tvMainConnectionType,
          tvMainTargetFwDescription, tvProgressTitle);
    }
    // Reached only through a break; the numeric id still names the first missing required view and
    // is turned into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
