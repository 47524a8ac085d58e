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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dorreza.pidali.R;

/**
 * The type Fragment about binding.
 */
public final class FragmentAboutBinding implements ViewBinding {
  /**
   * Holds the root of fragment_about and its child views. Only llAboutApp may be null; bind checks
   * every other field and throws if one is absent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Btn about check updates.
   */
  @NonNull
  public final MaterialButton btnAboutCheckUpdates;

  /**
   * The Iv about logo.
   */
  @NonNull
  public final ImageView ivAboutLogo;

  /**
   * The Ll about app.
   */
  @Nullable
  public final LinearLayout llAboutApp;

  /**
   * The Ll about update.
   */
  @NonNull
  public final LinearLayout llAboutUpdate;

  /**
   * The Lpi about progress.
   */
  @NonNull
  public final LinearProgressIndicator lpiAboutProgress;

  /**
   * The Mtb about.
   */
  @NonNull
  public final MaterialToolbar mtbAbout;

  /**
   * The Tv about.
   */
  @NonNull
  public final TextView tvAbout;

  /**
   * The Tv about progress.
   */
  @NonNull
  public final TextView tvAboutProgress;

  private FragmentAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAboutCheckUpdates, @NonNull ImageView ivAboutLogo,
      @Nullable LinearLayout llAboutApp, @NonNull LinearLayout llAboutUpdate,
      @NonNull LinearProgressIndicator lpiAboutProgress, @NonNull MaterialToolbar mtbAbout,
      @NonNull TextView tvAbout, @NonNull TextView tvAboutProgress) {
    this.rootView = rootView;
    this.btnAboutCheckUpdates = btnAboutCheckUpdates;
    this.ivAboutLogo = ivAboutLogo;
    // May be null, so callers must check it before use.
    this.llAboutApp = llAboutApp;
    this.llAboutUpdate = llAboutUpdate;
    this.lpiAboutProgress = lpiAboutProgress;
    this.mtbAbout = mtbAbout;
    this.tvAbout = tvAbout;
    this.tvAboutProgress = tvAboutProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate fragment about binding.
   *
   * @param inflater the inflater
   * @return the fragment about binding
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate fragment about binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the fragment about binding
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; addView below does it. If
    // attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind fragment about binding.
   *
   * @param rootView the root view
   * @return the fragment about binding
   */
  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so the thrown message names the first required view found
    // missing. Reordering the lookups changes which view gets reported when several are absent.
    int id;
    missingId: {
      id = R.id.btn_about_check_updates;
      MaterialButton btnAboutCheckUpdates = ViewBindings.findChildViewById(rootView, id);
      if (btnAboutCheckUpdates == null) {
        break missingId;
      }

      id = R.id.iv_about_logo;
      ImageView ivAboutLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutLogo == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants.
      id = R.id.ll_about_app;
      // Has no null check, so a missing view leaves a null field. Because id is overwritten on the
      // next step, the error message can never name this view.
      LinearLayout llAboutApp = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ll_about_update;
      LinearLayout llAboutUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llAboutUpdate == null) {
        break missingId;
      }

      id = R.id.lpi_about_progress;
      LinearProgressIndicator lpiAboutProgress = ViewBindings.findChildViewById(rootView, id);
      if (lpiAboutProgress == null) {
        break missingId;
      }

      id = R.id.mtb_about;
      MaterialToolbar mtbAbout = ViewBindings.findChildViewById(rootView, id);
      if (mtbAbout == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_about_progress;
      TextView tvAboutProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutProgress == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a ConstraintLayout, even though all
      // required children were found.
      return new FragmentAboutBinding((ConstraintLayout) rootView, btnAboutCheckUpdates, ivAboutLogo,
          llAboutApp, llAboutUpdate, lpiAboutProgress, mtbAbout, tvAbout, tvAboutProgress);
    }

    // Missing identifier.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
