/*
 * Binds the views of the fragment_settings layout to typed final fields. Both inflate overloads
 * end in bind, which checks seven children in a fixed order, and each one is required. The root
 * can be any View, and it is kept only for getRoot. If a lookup fails, bind stops there and throws
 * a NullPointerException that names the missing id's resource.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.dorreza.pidali.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Typed as a plain View, so bind accepts any root and performs no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout llSettingsAbout;

  @NonNull
  public final LinearLayout llSettingsCasters;

  @NonNull
  public final LinearLayout llSettingsFirmware;

  @NonNull
  public final LinearLayout llSettingsUser;

  @NonNull
  public final MaterialToolbar mtbSettings;

  @NonNull
  public final TextView tvSettingsFirmwareSection;

  @NonNull
  public final TextView tvSettingsUserStatus;

  private FragmentSettingsBinding(@NonNull View rootView, @NonNull LinearLayout llSettingsAbout,
      @NonNull LinearLayout llSettingsCasters, @NonNull LinearLayout llSettingsFirmware,
      @NonNull LinearLayout llSettingsUser, @NonNull MaterialToolbar mtbSettings,
      @NonNull TextView tvSettingsFirmwareSection, @NonNull TextView tvSettingsUserStatus) {
    this.rootView = rootView;
    this.llSettingsAbout = llSettingsAbout;
    this.llSettingsCasters = llSettingsCasters;
    this.llSettingsFirmware = llSettingsFirmware;
    this.llSettingsUser = llSettingsUser;
    this.mtbSettings = mtbSettings;
    this.tvSettingsFirmwareSection = tvSettingsFirmwareSection;
    this.tvSettingsUserStatus = tvSettingsUserStatus;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot false keeps the adding in the next
    // step, so bind gets the root view itself.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The check order fixes which id gets reported. If ll_settings_about and mtb_settings are
      // both missing, only ll_settings_about is named.
      id = R.id.ll_settings_about;
      LinearLayout llSettingsAbout = ViewBindings.findChildViewById(rootView, id);
      if (llSettingsAbout == null) {
        break missingId;
      }

      id = R.id.ll_settings_casters;
      LinearLayout llSettingsCasters = ViewBindings.findChildViewById(rootView, id);
      if (llSettingsCasters == null) {
        break missingId;
      }

      id = R.id.ll_settings_firmware;
      LinearLayout llSettingsFirmware = ViewBindings.findChildViewById(rootView, id);
      if (llSettingsFirmware == null) {
        break missingId;
      }

      id = R.id.ll_settings_user;
      LinearLayout llSettingsUser = ViewBindings.findChildViewById(rootView, id);
      if (llSettingsUser == null) {
        break missingId;
      }

      id = R.id.mtb_settings;
      MaterialToolbar mtbSettings = ViewBindings.findChildViewById(rootView, id);
      if (mtbSettings == null) {
        break missingId;
      }

      id = R.id.tv_settings_firmware_section;
      TextView tvSettingsFirmwareSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsFirmwareSection == null) {
        break missingId;
      }

      id = R.id.tv_settings_user_status;
      TextView tvSettingsUserStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsUserStatus == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view, so every field in the binding is
      // non-null.
      return new FragmentSettingsBinding(rootView, llSettingsAbout, llSettingsCasters,
          llSettingsFirmware, llSettingsUser, mtbSettings, tvSettingsFirmwareSection,
          tvSettingsUserStatus);
    }
    // id still holds the value from the lookup that broke out, and that value becomes the resource
    // name in the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
