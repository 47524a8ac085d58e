/*
 * Wraps the fragment_auth layout and exposes its views as typed final fields, so callers look each
 * view up only once. Both inflate overloads end in bind, which looks up each view id in a fixed
 * order. It either builds the binding or throws, naming the first required id it could not find.
 * Two container views may be absent and then stay null; the other fields are non-null once
 * construction succeeds.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorreza.pidali.R;

/**
 * The type Fragment auth binding.
 */
public final class FragmentAuthBinding implements ViewBinding {
  /**
   * Root of the hierarchy, returned by getRoot. bind casts the supplied view to ConstraintLayout,
   * so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Btn auth.
   */
  @NonNull
  public final MaterialButton btnAuth;

  /**
   * The Card auth credentials.
   */
  @NonNull
  public final MaterialCardView cardAuthCredentials;

  /**
   * The Card auth info.
   */
  @NonNull
  public final MaterialCardView cardAuthInfo;

  /**
   * The Et auth pin.
   */
  @NonNull
  public final TextInputEditText etAuthPin;

  /**
   * The Et auth telegram id.
   */
  @NonNull
  public final TextInputEditText etAuthTelegramId;

  /**
   * The Ll auth credentials.
   */
  @Nullable
  public final LinearLayout llAuthCredentials;

  /**
   * The Ll auth info.
   */
  @Nullable
  public final LinearLayout llAuthInfo;

  /**
   * The Mtb auth.
   */
  @NonNull
  public final MaterialToolbar mtbAuth;

  /**
   * The Til auth pin.
   */
  @NonNull
  public final TextInputLayout tilAuthPin;

  /**
   * The Til auth telegram id.
   */
  @NonNull
  public final TextInputLayout tilAuthTelegramId;

  /**
   * The Tv auth info.
   */
  @NonNull
  public final TextView tvAuthInfo;

  /**
   * Private, so instances come only from bind, after every required view has passed its null
   * check.
   */
  private FragmentAuthBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnAuth,
      @NonNull MaterialCardView cardAuthCredentials, @NonNull MaterialCardView cardAuthInfo,
      @NonNull TextInputEditText etAuthPin, @NonNull TextInputEditText etAuthTelegramId,
      @Nullable LinearLayout llAuthCredentials, @Nullable LinearLayout llAuthInfo,
      @NonNull MaterialToolbar mtbAuth, @NonNull TextInputLayout tilAuthPin,
      @NonNull TextInputLayout tilAuthTelegramId, @NonNull TextView tvAuthInfo) {
    this.rootView = rootView;
    this.btnAuth = btnAuth;
    this.cardAuthCredentials = cardAuthCredentials;
    this.cardAuthInfo = cardAuthInfo;
    this.etAuthPin = etAuthPin;
    this.etAuthTelegramId = etAuthTelegramId;
    // Only these two fields can be null, when the layout in use lacks the matching views; callers
    // must check them before use.
    this.llAuthCredentials = llAuthCredentials;
    this.llAuthInfo = llAuthInfo;
    this.mtbAuth = mtbAuth;
    this.tilAuthPin = tilAuthPin;
    this.tilAuthTelegramId = tilAuthTelegramId;
    this.tvAuthInfo = tvAuthInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate fragment auth binding.
   *
   * @param inflater the inflater
   * @return the fragment auth binding
   */
  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate fragment auth binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the fragment auth binding
   */
  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when a parent is given. The parent is still
    // passed so the root's layout parameters come from it; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_auth, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind fragment auth binding.
   *
   * @param rootView the root view
   * @return the fragment auth binding
   */
  @NonNull
  public static FragmentAuthBinding bind(@NonNull View rootView) {
    // Holds the id looked up most recently. When a check fails it still names that view, and the
    // resource name reported by the throw comes from it.
    int id;
    // Each failed check breaks out of this labeled block to the throw below, skipping every later
    // lookup.
    missingId: {
      id = R.id.btn_auth;
      // A null result means no view in the hierarchy carries this id, which ends the bind.
      MaterialButton btnAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnAuth == null) {
        break missingId;
      }

      id = R.id.card_auth_credentials;
      MaterialCardView cardAuthCredentials = ViewBindings.findChildViewById(rootView, id);
      if (cardAuthCredentials == null) {
        break missingId;
      }

      id = R.id.card_auth_info;
      MaterialCardView cardAuthInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardAuthInfo == null) {
        break missingId;
      }

      id = R.id.et_auth_pin;
      TextInputEditText etAuthPin = ViewBindings.findChildViewById(rootView, id);
      if (etAuthPin == null) {
        break missingId;
      }

      id = R.id.et_auth_telegram_id;
      TextInputEditText etAuthTelegramId = ViewBindings.findChildViewById(rootView, id);
      if (etAuthTelegramId == null) {
        break missingId;
      }

      // Optional views, may be absent in some layout variants.
      id = R.id.ll_auth_credentials;
      LinearLayout llAuthCredentials = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_auth_info;
      // Neither optional lookup is followed by a null check, so a missing view leaves its field
      // null instead of failing the bind. id still changes here, but the next required lookup
      // overwrites it before any check can fail.
      LinearLayout llAuthInfo = ViewBindings.findChildViewById(rootView, id);

      id = R.id.mtb_auth;
      MaterialToolbar mtbAuth = ViewBindings.findChildViewById(rootView, id);
      if (mtbAuth == null) {
        break missingId;
      }

      id = R.id.til_auth_pin;
      TextInputLayout tilAuthPin = ViewBindings.findChildViewById(rootView, id);
      if (tilAuthPin == null) {
        break missingId;
      }

      id = R.id.til_auth_telegram_id;
      TextInputLayout tilAuthTelegramId = ViewBindings.findChildViewById(rootView, id);
      if (tilAuthTelegramId == null) {
        break missingId;
      }

      id = R.id.tv_auth_info;
      TextView tvAuthInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthInfo == null) {
        break missingId;
      }

      // Reached only after all nine required views were found. For example, if til_auth_pin is
      // absent, the break happens at its check while id still equals R.id.til_auth_pin, so the
      // message ends with that resource name.
      return new FragmentAuthBinding((ConstraintLayout) rootView, btnAuth, cardAuthCredentials,
          cardAuthInfo, etAuthPin, etAuthTelegramId, llAuthCredentials, llAuthInfo, mtbAuth,
          tilAuthPin, tilAuthTelegramId, tvAuthInfo);
    }

    // Missing identifier.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
