/*
 * Binds the add-caster dialog layout to typed fields for its host, port, login and password
 * inputs, a GGA checkbox, a save button and their containers. inflate creates the view tree from
 * R.layout.dialog_add_caster and hands the root to bind, which looks each view up by ID in a fixed
 * order. Thirteen of the views are required and stop binding with an exception naming the first
 * missing one; the two side layouts may be absent and are stored as null.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorreza.pidali.R;

public final class DialogAddCasterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAddCasterSave;

  @NonNull
  public final CheckBox cbMockSettingsGga;

  /**
   * Null when the inflated layout has no view with this ID, so callers must check before using it.
   */
  @Nullable
  public final ConstraintLayout clAddCasterLeft;

  /**
   * Same rule as the left layout: may be null, and bind never fails over it.
   */
  @Nullable
  public final ConstraintLayout clAddCasterRight;

  @NonNull
  public final TextInputEditText etAddCasterHost;

  @NonNull
  public final TextInputEditText etAddCasterLogin;

  @NonNull
  public final TextInputEditText etAddCasterPassword;

  /**
   * Port is a MaterialAutoCompleteTextView, which can offer a dropdown of choices, unlike the
   * other three inputs, which are TextInputEditText.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etAddCasterPort;

  @NonNull
  public final LinearLayout llAddCasterAuth;

  @NonNull
  public final LinearLayout llAddCasterConnection;

  @NonNull
  public final LinearLayout llAddCastersGga;

  @NonNull
  public final TextInputLayout tilAddCasterHost;

  @NonNull
  public final TextInputLayout tilAddCasterLogin;

  @NonNull
  public final TextInputLayout tilAddCasterPassword;

  @NonNull
  public final TextInputLayout tilAddCasterPort;

  private DialogAddCasterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAddCasterSave, @NonNull CheckBox cbMockSettingsGga,
      @Nullable ConstraintLayout clAddCasterLeft, @Nullable ConstraintLayout clAddCasterRight,
      @NonNull TextInputEditText etAddCasterHost, @NonNull TextInputEditText etAddCasterLogin,
      @NonNull TextInputEditText etAddCasterPassword,
      @NonNull MaterialAutoCompleteTextView etAddCasterPort,
      @NonNull LinearLayout llAddCasterAuth, @NonNull LinearLayout llAddCasterConnection,
      @NonNull LinearLayout llAddCastersGga, @NonNull TextInputLayout tilAddCasterHost,
      @NonNull TextInputLayout tilAddCasterLogin, @NonNull TextInputLayout tilAddCasterPassword,
      @NonNull TextInputLayout tilAddCasterPort) {
    this.rootView = rootView;
    this.btnAddCasterSave = btnAddCasterSave;
    this.cbMockSettingsGga = cbMockSettingsGga;
    this.clAddCasterLeft = clAddCasterLeft;
    this.clAddCasterRight = clAddCasterRight;
    this.etAddCasterHost = etAddCasterHost;
    this.etAddCasterLogin = etAddCasterLogin;
    this.etAddCasterPassword = etAddCasterPassword;
    this.etAddCasterPort = etAddCasterPort;
    this.llAddCasterAuth = llAddCasterAuth;
    this.llAddCasterConnection = llAddCasterConnection;
    this.llAddCastersGga = llAddCastersGga;
    this.tilAddCasterHost = tilAddCasterHost;
    this.tilAddCasterLogin = tilAddCasterLogin;
    this.tilAddCasterPassword = tilAddCasterPassword;
    this.tilAddCasterPort = tilAddCasterPort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCasterBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent here with attach false lets the inflater build layout params from it without
    // adding the view; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_add_caster, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCasterBinding bind(@NonNull View rootView) {
    // A missing required view breaks out so its ID can be reported.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing, the exception names
      // the first one reached, starting with the save button.
      id = R.id.btn_add_caster_save;
      MaterialButton btnAddCasterSave = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCasterSave == null) {
        break missingId;
      }

      id = R.id.cb_mock_settings_gga;
      CheckBox cbMockSettingsGga = ViewBindings.findChildViewById(rootView, id);
      if (cbMockSettingsGga == null) {
        break missingId;
      }

      // The side layouts are optional.
      id = R.id.cl_add_caster_left;
      // No null check, unlike the required views: a missing left layout leaves null, and binding
      // carries on.
      ConstraintLayout clAddCasterLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cl_add_caster_right;
      ConstraintLayout clAddCasterRight = ViewBindings.findChildViewById(rootView, id);

      // id is overwritten by this required lookup, so a null side layout can never end up in the
      // error message.
      id = R.id.et_add_caster_host;
      TextInputEditText etAddCasterHost = ViewBindings.findChildViewById(rootView, id);
      if (etAddCasterHost == null) {
        break missingId;
      }

      id = R.id.et_add_caster_login;
      TextInputEditText etAddCasterLogin = ViewBindings.findChildViewById(rootView, id);
      if (etAddCasterLogin == null) {
        break missingId;
      }

      id = R.id.et_add_caster_password;
      TextInputEditText etAddCasterPassword = ViewBindings.findChildViewById(rootView, id);
      if (etAddCasterPassword == null) {
        break missingId;
      }

      id = R.id.et_add_caster_port;
      // The generic lookup casts to whatever the variable declares, so a view of another type
      // under this ID would fail with ClassCastException.
      MaterialAutoCompleteTextView etAddCasterPort = ViewBindings.findChildViewById(rootView, id);
      if (etAddCasterPort == null) {
        break missingId;
      }

      id = R.id.ll_add_caster_auth;
      LinearLayout llAddCasterAuth = ViewBindings.findChildViewById(rootView, id);
      if (llAddCasterAuth == null) {
        break missingId;
      }

      id = R.id.ll_add_caster_connection;
      LinearLayout llAddCasterConnection = ViewBindings.findChildViewById(rootView, id);
      if (llAddCasterConnection == null) {
        break missingId;
      }

      id = R.id.ll_add_casters_gga;
      LinearLayout llAddCastersGga = ViewBindings.findChildViewById(rootView, id);
      if (llAddCastersGga == null) {
        break missingId;
      }

      id = R.id.til_add_caster_host;
      TextInputLayout tilAddCasterHost = ViewBindings.findChildViewById(rootView, id);
      if (tilAddCasterHost == null) {
        break missingId;
      }

      id = R.id.til_add_caster_login;
      TextInputLayout tilAddCasterLogin = ViewBindings.findChildViewById(rootView, id);
      if (tilAddCasterLogin == null) {
        break missingId;
      }

      id = R.id.til_add_caster_password;
      TextInputLayout tilAddCasterPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilAddCasterPassword == null) {
        break missingId;
      }

      id = R.id.til_add_caster_port;
      TextInputLayout tilAddCasterPort = ViewBindings.findChildViewById(rootView, id);
      if (tilAddCasterPort == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException; the two
      // optional layouts pass through possibly null.
      return new DialogAddCasterBinding((ConstraintLayout) rootView, btnAddCasterSave,
          cbMockSettingsGga, clAddCasterLeft, clAddCasterRight, etAddCasterHost, etAddCasterLogin,
          etAddCasterPassword, etAddCasterPort, llAddCasterAuth, llAddCasterConnection,
          llAddCastersGga, tilAddCasterHost, tilAddCasterLogin, tilAddCasterPassword,
          tilAddCasterPort);
    }
    // Reached only through a break, so id is the last ID set before it, which is always a required
    // view's ID; getResourceName turns it into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing view, not a
    // null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
