/*
 * Binds the views of the fragment_retranslator layout to typed final fields so a caller can reach
 * each widget without its own lookups. Both inflate overloads end in bind, which looks up each
 * child by id in a fixed order and stops at the first required view it cannot find. That missing
 * id is then turned into its resource name and reported in a NullPointerException. The layout root
 * must be a NestedScrollView, and it fills both rootView and nsvRetranslatorContent, so those two
 * fields always refer to the same object. Only clRetranslatorLeft may be null, because bind does
 * not require it.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.dorreza.pidali.R;

public final class FragmentRetranslatorBinding implements ViewBinding {

  /**
   * Returned by getRoot; this is the same instance that bind also stores in
   * nsvRetranslatorContent.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AutoCompleteTextView atvSources;

  @NonNull
  public final ImageButton btnDeviceCasters;

  @NonNull
  public final ImageView btnGetSources;

  @NonNull
  public final MaterialButton btnRetranslatorAction;

  @NonNull
  public final MaterialButton btnRetranslatorRtkAction;

  @NonNull
  public final ConstraintLayout clRetranslatorDeviceSettings;

  /**
   * The only field that can be null after bind, because its lookup is never checked, so callers
   * must test it before use.
   */
  @Nullable
  public final ConstraintLayout clRetranslatorLeft;

  @NonNull
  public final ConstraintLayout clRetranslatorNtrip;

  @NonNull
  public final LinearLayout llRetranslatorSelectedCaster;

  @NonNull
  public final LinearLayout llRetranslatorSource;

  @NonNull
  public final MaterialToolbar mtbRetranslator;

  @NonNull
  public final NestedScrollView nsvDeviceNtripLogger;

  /**
   * Not found by id: bind casts the root view itself into this field, so it matches getRoot().
   */
  @NonNull
  public final NestedScrollView nsvRetranslatorContent;

  @NonNull
  public final SwitchMaterial swDeviceNtrip;

  @NonNull
  public final TextInputLayout tilRetranslatorSources;

  @NonNull
  public final TextView tvDeviceNtripLogger;

  @NonNull
  public final TextView tvDeviceNtripTitle;

  @NonNull
  public final TextView tvRetranslatorBytesRate;

  @NonNull
  public final TextView tvRetranslatorDeviceSettingsSummary;

  @NonNull
  public final TextView tvRetranslatorDeviceSettingsTitle;

  @NonNull
  public final TextView tvRetranslatorRtcmPackets;

  @NonNull
  public final TextView tvRetranslatorSelectedCaster;

  @NonNull
  public final View vDeviceNtripDivider;

  @NonNull
  public final View vRetranslatorDeviceSettingsRetranslator;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * required lookup has returned a view.
   */
  private FragmentRetranslatorBinding(@NonNull NestedScrollView rootView,
      @NonNull AutoCompleteTextView atvSources, @NonNull ImageButton btnDeviceCasters,
      @NonNull ImageView btnGetSources, @NonNull MaterialButton btnRetranslatorAction,
      @NonNull MaterialButton btnRetranslatorRtkAction,
      @NonNull ConstraintLayout clRetranslatorDeviceSettings,
      @Nullable ConstraintLayout clRetranslatorLeft, @NonNull ConstraintLayout clRetranslatorNtrip,
      @NonNull LinearLayout llRetranslatorSelectedCaster,
      @NonNull LinearLayout llRetranslatorSource, @NonNull MaterialToolbar mtbRetranslator,
      @NonNull NestedScrollView nsvDeviceNtripLogger,
      @NonNull NestedScrollView nsvRetranslatorContent, @NonNull SwitchMaterial swDeviceNtrip,
      @NonNull TextInputLayout tilRetranslatorSources, @NonNull TextView tvDeviceNtripLogger,
      @NonNull TextView tvDeviceNtripTitle, @NonNull TextView tvRetranslatorBytesRate,
      @NonNull TextView tvRetranslatorDeviceSettingsSummary,
      @NonNull TextView tvRetranslatorDeviceSettingsTitle,
      @NonNull TextView tvRetranslatorRtcmPackets,
      @NonNull TextView tvRetranslatorSelectedCaster, @NonNull View vDeviceNtripDivider,
      @NonNull View vRetranslatorDeviceSettingsRetranslator) {
    this.rootView = rootView;
    this.atvSources = atvSources;
    this.btnDeviceCasters = btnDeviceCasters;
    this.btnGetSources = btnGetSources;
    this.btnRetranslatorAction = btnRetranslatorAction;
    this.btnRetranslatorRtkAction = btnRetranslatorRtkAction;
    this.clRetranslatorDeviceSettings = clRetranslatorDeviceSettings;
    this.clRetranslatorLeft = clRetranslatorLeft;
    this.clRetranslatorNtrip = clRetranslatorNtrip;
    this.llRetranslatorSelectedCaster = llRetranslatorSelectedCaster;
    this.llRetranslatorSource = llRetranslatorSource;
    this.mtbRetranslator = mtbRetranslator;
    this.nsvDeviceNtripLogger = nsvDeviceNtripLogger;
    this.nsvRetranslatorContent = nsvRetranslatorContent;
    this.swDeviceNtrip = swDeviceNtrip;
    this.tilRetranslatorSources = tilRetranslatorSources;
    this.tvDeviceNtripLogger = tvDeviceNtripLogger;
    this.tvDeviceNtripTitle = tvDeviceNtripTitle;
    this.tvRetranslatorBytesRate = tvRetranslatorBytesRate;
    this.tvRetranslatorDeviceSettingsSummary = tvRetranslatorDeviceSettingsSummary;
    this.tvRetranslatorDeviceSettingsTitle = tvRetranslatorDeviceSettingsTitle;
    this.tvRetranslatorRtcmPackets = tvRetranslatorRtcmPackets;
    this.tvRetranslatorSelectedCaster = tvRetranslatorSelectedCaster;
    this.vDeviceNtripDivider = vDeviceNtripDivider;
    this.vRetranslatorDeviceSettingsRetranslator = vRetranslatorDeviceSettingsRetranslator;
  }

  /**
   * Overrides the ViewBinding method with the narrower NestedScrollView return type, so callers
   * get the scroll container without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRetranslatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root view comes back detached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRetranslatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false, so the inflater can use the parent to build the
    // root's layout params without adding it. Attaching is then done on the next lines, and bind
    // gets the root view itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_retranslator, parent, false);
    // attachToParent true needs a non-null parent, or parent.addView throws a NullPointerException
    // after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRetranslatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The lookups run in this order, and each one overwrites id before it searches. If both
      // atv_sources and sw_device_ntrip are missing, the exception names atv_sources, because that
      // lookup fails first.
      id = R.id.atv_sources;
      AutoCompleteTextView atvSources = ViewBindings.findChildViewById(rootView, id);
      if (atvSources == null) {
        break missingId;
      }

      id = R.id.btn_device_casters;
      ImageButton btnDeviceCasters = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceCasters == null) {
        break missingId;
      }

      id = R.id.btn_get_sources;
      ImageView btnGetSources = ViewBindings.findChildViewById(rootView, id);
      if (btnGetSources == null) {
        break missingId;
      }

      id = R.id.btn_retranslator_action;
      MaterialButton btnRetranslatorAction = ViewBindings.findChildViewById(rootView, id);
      if (btnRetranslatorAction == null) {
        break missingId;
      }

      id = R.id.btn_retranslator_rtk_action;
      MaterialButton btnRetranslatorRtkAction = ViewBindings.findChildViewById(rootView, id);
      if (btnRetranslatorRtkAction == null) {
        break missingId;
      }

      id = R.id.cl_retranslator_device_settings;
      ConstraintLayout clRetranslatorDeviceSettings = ViewBindings.findChildViewById(rootView, id);
      if (clRetranslatorDeviceSettings == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants.
      id = R.id.cl_retranslator_left;
      // No break follows this lookup, so a null result goes into the constructor as is, and the
      // next step overwrites id.
      ConstraintLayout clRetranslatorLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.cl_retranslator_ntrip;
      ConstraintLayout clRetranslatorNtrip = ViewBindings.findChildViewById(rootView, id);
      if (clRetranslatorNtrip == null) {
        break missingId;
      }

      id = R.id.ll_retranslator_selected_caster;
      LinearLayout llRetranslatorSelectedCaster = ViewBindings.findChildViewById(rootView, id);
      if (llRetranslatorSelectedCaster == null) {
        break missingId;
      }

      id = R.id.ll_retranslator_source;
      LinearLayout llRetranslatorSource = ViewBindings.findChildViewById(rootView, id);
      if (llRetranslatorSource == null) {
        break missingId;
      }

      id = R.id.mtb_retranslator;
      MaterialToolbar mtbRetranslator = ViewBindings.findChildViewById(rootView, id);
      if (mtbRetranslator == null) {
        break missingId;
      }

      id = R.id.nsv_device_ntrip_logger;
      NestedScrollView nsvDeviceNtripLogger = ViewBindings.findChildViewById(rootView, id);
      if (nsvDeviceNtripLogger == null) {
        break missingId;
      }

      // The root is cast here and not searched for by id. If the layout root is not a
      // NestedScrollView, a ClassCastException is thrown here, before sw_device_ntrip and the
      // later views are looked up.
      NestedScrollView nsvRetranslatorContent = (NestedScrollView) rootView;

      id = R.id.sw_device_ntrip;
      SwitchMaterial swDeviceNtrip = ViewBindings.findChildViewById(rootView, id);
      if (swDeviceNtrip == null) {
        break missingId;
      }

      id = R.id.til_retranslator_sources;
      TextInputLayout tilRetranslatorSources = ViewBindings.findChildViewById(rootView, id);
      if (tilRetranslatorSources == null) {
        break missingId;
      }

      id = R.id.tv_device_ntrip_logger;
      TextView tvDeviceNtripLogger = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNtripLogger == null) {
        break missingId;
      }

      id = R.id.tv_device_ntrip_title;
      TextView tvDeviceNtripTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNtripTitle == null) {
        break missingId;
      }

      id = R.id.tv_retranslator_bytes_rate;
      TextView tvRetranslatorBytesRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRetranslatorBytesRate == null) {
        break missingId;
      }

      id = R.id.tv_retranslator_device_settings_summary;
      TextView tvRetranslatorDeviceSettingsSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRetranslatorDeviceSettingsSummary == null) {
        break missingId;
      }

      id = R.id.tv_retranslator_device_settings_title;
      TextView tvRetranslatorDeviceSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRetranslatorDeviceSettingsTitle == null) {
        break missingId;
      }

      id = R.id.tv_retranslator_rtcm_packets;
      TextView tvRetranslatorRtcmPackets = ViewBindings.findChildViewById(rootView, id);
      if (tvRetranslatorRtcmPackets == null) {
        break missingId;
      }

      id = R.id.tv_retranslator_selected_caster;
      TextView tvRetranslatorSelectedCaster = ViewBindings.findChildViewById(rootView, id);
      if (tvRetranslatorSelectedCaster == null) {
        break missingId;
      }

      id = R.id.v_device_ntrip_divider;
      View vDeviceNtripDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDeviceNtripDivider == null) {
        break missingId;
      }

      id = R.id.v_retranslator_device_settings_retranslator;
      View vRetranslatorDeviceSettingsRetranslator = ViewBindings.findChildViewById(rootView, id);
      if (vRetranslatorDeviceSettingsRetranslator == null) {
        break missingId;
      }

      // Reached only when every checked lookup above found its view. The same root cast appears
      // again for the rootView argument.
      return new FragmentRetranslatorBinding((NestedScrollView) rootView, atvSources,
          btnDeviceCasters, btnGetSources, btnRetranslatorAction, btnRetranslatorRtkAction,
          clRetranslatorDeviceSettings, clRetranslatorLeft, clRetranslatorNtrip,
          llRetranslatorSelectedCaster, llRetranslatorSource, mtbRetranslator, nsvDeviceNtripLogger,
          nsvRetranslatorContent, swDeviceNtrip, tilRetranslatorSources, tvDeviceNtripLogger,
          tvDeviceNtripTitle, tvRetranslatorBytesRate, tvRetranslatorDeviceSettingsSummary,
          tvRetranslatorDeviceSettingsTitle, tvRetranslatorRtcmPackets, tvRetranslatorSelectedCaster,
          vDeviceNtripDivider, vRetranslatorDeviceSettingsRetranslator);
    }
    // Reached only through a break, so id still holds the id whose lookup just returned null.
    // getResourceName gives the full name, in the form package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the missing view's name, instead of returning a binding with a null
    // required field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
