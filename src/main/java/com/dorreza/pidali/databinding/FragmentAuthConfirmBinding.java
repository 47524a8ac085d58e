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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorreza.pidali.R;

/**
 * The type Fragment auth confirm binding.
 */
public final class FragmentAuthConfirmBinding implements ViewBinding {
  /**
   * Holds the root of fragment_auth_confirm and six child views. None is optional: bind throws if
   * any of them is absent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Et auth confrm code.
   */
  @NonNull
  public final TextInputEditText etAuthConfrmCode;

  /**
   * The Iv auth confirmation.
   */
  @NonNull
  public final ImageView ivAuthConfirmation;

  /**
   * The Ll auth confirm.
   */
  @NonNull
  public final LinearLayout llAuthConfirm;

  /**
   * The Mtb auth confirm.
   */
  @NonNull
  public final MaterialToolbar mtbAuthConfirm;

  /**
   * The Til auth confirm code.
   */
  @NonNull
  public final TextInputLayout tilAuthConfirmCode;

  /**
   * The Tv auth confirm info.
   */
  @NonNull
  public final TextView tvAuthConfirmInfo;

  private FragmentAuthConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etAuthConfrmCode, @NonNull ImageView ivAuthConfirmation,
      @NonNull LinearLayout llAuthConfirm, @NonNull MaterialToolbar mtbAuthConfirm,
      @NonNull TextInputLayout tilAuthConfirmCode, @NonNull TextView tvAuthConfirmInfo) {
    // Every field is assigned once here and never reassigned, so the binding reflects the view
    // tree as it was at bind time.
    this.rootView = rootView;
    this.etAuthConfrmCode = etAuthConfrmCode;
    this.ivAuthConfirmation = ivAuthConfirmation;
    this.llAuthConfirm = llAuthConfirm;
    this.mtbAuthConfirm = mtbAuthConfirm;
    this.tilAuthConfirmCode = tilAuthConfirmCode;
    this.tvAuthConfirmInfo = tvAuthConfirmInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate fragment auth confirm binding.
   *
   * @param inflater the inflater
   * @return the fragment auth confirm binding
   */
  @NonNull
  public static FragmentAuthConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate fragment auth confirm binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the fragment auth confirm binding
   */
  @NonNull
  public static FragmentAuthConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; addView below does it. If
    // attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_auth_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind fragment auth confirm binding.
   *
   * @param rootView the root view
   * @return the fragment auth confirm binding
   */
  @NonNull
  public static FragmentAuthConfirmBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so the thrown message names the first missing view,
    // checked in the order below. Reordering the checks changes which view is reported.
    int id;
    missingId: {
      id = R.id.et_auth_confrm_code;
      TextInputEditText etAuthConfrmCode = ViewBindings.findChildViewById(rootView, id);
      if (etAuthConfrmCode == null) {
        break missingId;
      }

      id = R.id.iv_auth_confirmation;
      ImageView ivAuthConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (ivAuthConfirmation == null) {
        break missingId;
      }

      id = R.id.ll_auth_confirm;
      LinearLayout llAuthConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llAuthConfirm == null) {
        break missingId;
      }

      id = R.id.mtb_auth_confirm;
      MaterialToolbar mtbAuthConfirm = ViewBindings.findChildViewById(rootView, id);
      if (mtbAuthConfirm == null) {
        break missingId;
      }

      id = R.id.til_auth_confirm_code;
      TextInputLayout tilAuthConfirmCode = ViewBindings.findChildViewById(rootView, id);
      if (tilAuthConfirmCode == null) {
        break missingId;
      }

      id = R.id.tv_auth_confirm_info;
      TextView tvAuthConfirmInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthConfirmInfo == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even though all six
      // children were found.
      return new FragmentAuthConfirmBinding((ConstraintLayout) rootView, etAuthConfrmCode,
          ivAuthConfirmation, llAuthConfirm, mtbAuthConfirm, tilAuthConfirmCode, tvAuthConfirmInfo);
    }

    // Missing identifier.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
