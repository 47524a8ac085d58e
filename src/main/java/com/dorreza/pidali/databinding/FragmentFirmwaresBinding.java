/*
 * Gives typed access to the views of the firmware layout. inflate builds the tree from
 * R.layout.fragment_firmwares and hands its root to bind, which resolves nineteen child views by
 * id and keeps them with the root in one holder. The views range from buttons and progress
 * indicators to two lists and several text fields. Fields are final and set only through the
 * private constructor, so a caller never sees a half-bound instance. Binding fails fast with a
 * NullPointerException naming the first view it cannot find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dorreza.pidali.R;

public final class FragmentFirmwaresBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, while the child views are public fields
   * that callers read directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnConnect;

  @NonNull
  public final MaterialButton btnUpdateRefresh;

  @NonNull
  public final ConstraintLayout clFwEmptyPlaceholder;

  @NonNull
  public final ConstraintLayout clMainConnection;

  @NonNull
  public final ConstraintLayout clMainProgress;

  @NonNull
  public final CircularProgressIndicator cpiUpdate;

  @NonNull
  public final ImageView ivMainConnection;

  @NonNull
  public final LinearLayout llMainBank;

  @NonNull
  public final LinearLayout llMainConnection;

  @NonNull
  public final LinearLayout llMainFw;

  @NonNull
  public final LinearProgressIndicator lpiFirmwareProgress;

  @NonNull
  public final MaterialToolbar mtbMain;

  @NonNull
  public final RecyclerView rvPreinstalledUpdate;

  @NonNull
  public final RecyclerView rvUpdate;

  @NonNull
  public final TextView tvFirmwareProgress;

  @NonNull
  public final TextView tvMainConnectionBank;

  @NonNull
  public final TextView tvMainConnectionFw;

  @NonNull
  public final TextView tvMainConnectionType;

  @NonNull
  public final View vDividerUpdate;

  /**
   * Parameters are matched by position, not name, and must follow the order of the call at the end
   * of bind. Several share a type, such as the four TextViews or the two RecyclerViews, so a
   * reordering would still compile but point fields at the wrong views.
   */
  private FragmentFirmwaresBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnConnect, @NonNull MaterialButton btnUpdateRefresh,
      @NonNull ConstraintLayout clFwEmptyPlaceholder,
      @NonNull ConstraintLayout clMainConnection, @NonNull ConstraintLayout clMainProgress,
      @NonNull CircularProgressIndicator cpiUpdate, @NonNull ImageView ivMainConnection,
      @NonNull LinearLayout llMainBank, @NonNull LinearLayout llMainConnection,
      @NonNull LinearLayout llMainFw, @NonNull LinearProgressIndicator lpiFirmwareProgress,
      @NonNull MaterialToolbar mtbMain, @NonNull RecyclerView rvPreinstalledUpdate,
      @NonNull RecyclerView rvUpdate, @NonNull TextView tvFirmwareProgress,
      @NonNull TextView tvMainConnectionBank, @NonNull TextView tvMainConnectionFw,
      @NonNull TextView tvMainConnectionType, @NonNull View vDividerUpdate) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnUpdateRefresh = btnUpdateRefresh;
    this.clFwEmptyPlaceholder = clFwEmptyPlaceholder;
    this.clMainConnection = clMainConnection;
    this.clMainProgress = clMainProgress;
    this.cpiUpdate = cpiUpdate;
    this.ivMainConnection = ivMainConnection;
    this.llMainBank = llMainBank;
    this.llMainConnection = llMainConnection;
    this.llMainFw = llMainFw;
    this.lpiFirmwareProgress = lpiFirmwareProgress;
    this.mtbMain = mtbMain;
    this.rvPreinstalledUpdate = rvPreinstalledUpdate;
    this.rvUpdate = rvUpdate;
    this.tvFirmwareProgress = tvFirmwareProgress;
    this.tvMainConnectionBank = tvMainConnectionBank;
    this.tvMainConnectionFw = tvMainConnectionFw;
    this.tvMainConnectionType = tvMainConnectionType;
    this.vDividerUpdate = vDividerUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, typed as the ConstraintLayout the cast there
    // requires.
    return rootView;
  }

  @NonNull
  public static FragmentFirmwaresBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the flag must be false, since a true flag makes the other overload call
    // addView on the parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirmwaresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated layout root rather than parent, so
    // bind always gets the view it expects. The parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_firmwares, parent, false);
    if (attachToParent) {
      // Callers passing true must supply a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirmwaresBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is declared before the label so the value it holds at a break is still in scope for the
    // error message after the block.
    missingId: {
      id = R.id.btn_connect;
      // The view's type comes from this assignment through the generic return type. An id that
      // exists but belongs to, say, a plain View rather than a MaterialButton fails here with a
      // ClassCastException, not with the missing-view error below.
      MaterialButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_update_refresh;
      MaterialButton btnUpdateRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateRefresh == null) {
        break missingId;
      }

      id = R.id.cl_fw_empty_placeholder;
      ConstraintLayout clFwEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (clFwEmptyPlaceholder == null) {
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

      id = R.id.cpi_update;
      CircularProgressIndicator cpiUpdate = ViewBindings.findChildViewById(rootView, id);
      if (cpiUpdate == null) {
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

      id = R.id.lpi_firmware_progress;
      // The first ten views may be found while lpi_firmware_progress is not. In that case id holds
      // its value at the break, and the eight later lookups are skipped, so the message names only
      // this view.
      LinearProgressIndicator lpiFirmwareProgress = ViewBindings.findChildViewById(rootView, id);
      if (lpiFirmwareProgress == null) {
        break missingId;
      }

      id = R.id.mtb_main;
      MaterialToolbar mtbMain = ViewBindings.findChildViewById(rootView, id);
      if (mtbMain == null) {
        break missingId;
      }

      id = R.id.rv_preinstalled_update;
      // rvPreinstalledUpdate and rvUpdate are resolved by separate ids even though they share a
      // type, so each field stays tied to its own list.
      RecyclerView rvPreinstalledUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rvPreinstalledUpdate == null) {
        break missingId;
      }

      id = R.id.rv_update;
      RecyclerView rvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rvUpdate == null) {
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

      id = R.id.tv_main_connection_type;
      TextView tvMainConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (tvMainConnectionType == null) {
        break missingId;
      }

      id = R.id.v_divider_update;
      // Declared as plain View, so whatever class the layout uses for this id passes the type
      // check, and only its absence fails.
      View vDividerUpdate = ViewBindings.findChildViewById(rootView, id);
      if (vDividerUpdate == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The cast still needs the layout's root
      // to be a ConstraintLayout, or it throws a ClassCastException even though every child was
      // found.
      return new FragmentFirmwaresBinding((ConstraintLayout) rootView, btnConnect,
          btnUpdateRefresh, clFwEmptyPlaceholder, clMainConnection, clMainProgress, cpiUpdate,
          ivMainConnection, llMainBank, llMainConnection, llMainFw, lpiFirmwareProgress, mtbMain,
          rvPreinstalledUpdate, rvUpdate, tvFirmwareProgress, tvMainConnectionBank,
          tvMainConnectionFw, tvMainConnectionType, vDividerUpdate);
    }
    // Turns the numeric id into its full resource name, such as
    // "com.dorreza.pidali:id/tv_firmware_progress", so the message names the view instead
    // of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise of bind, so callers never
    // receive a partly bound holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
