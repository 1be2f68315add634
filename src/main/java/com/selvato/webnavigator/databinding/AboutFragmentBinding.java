/*
 * View binding for the about screen. It inflates R.layout.about_fragment and looks up its nine
 * child views once, keeping them as final fields beside the ScrollView root. Both inflate paths
 * end in bind, which fails as soon as a required view is missing.
 */
package com.selvato.webnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvato.webnavigator.R;

/**
 * Holds view references only: it has no variables and no rebinding.
 */
public final class AboutFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAdFree;

  @NonNull
  public final Button btnMoreApps;

  @NonNull
  public final Button btnPrivacyPolicy;

  @NonNull
  public final Button btnReview;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final TextView txtAppName;

  @NonNull
  public final TextView txtVersionName;

  @NonNull
  public final TextView txtVersionNameTitle;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private AboutFragmentBinding(@NonNull ScrollView rootView, @NonNull Button btnAdFree,
      @NonNull Button btnMoreApps, @NonNull Button btnPrivacyPolicy, @NonNull Button btnReview,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imgAppIcon,
      @NonNull TextView txtAppName, @NonNull TextView txtVersionName,
      @NonNull TextView txtVersionNameTitle) {
    this.rootView = rootView;
    this.btnAdFree = btnAdFree;
    this.btnMoreApps = btnMoreApps;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnReview = btnReview;
    this.constraintLayout = constraintLayout;
    this.imgAppIcon = imgAppIcon;
    this.txtAppName = txtAppName;
    this.txtVersionName = txtVersionName;
    this.txtVersionNameTitle = txtVersionNameTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so no parent's layout params are applied to the
   * root.
   */
  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here and attaching is done below with addView, so the result is always the
    // layout root rather than the parent. With attachToParent true, parent must not be null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.about_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ScrollView root of about_fragment, or the cast in the return throws
   * ClassCastException. Views are looked up in a fixed order, and the first missing one stops the
   * search.
   */
  @NonNull
  public static AboutFragmentBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message below.
    int id;
    // A break jumps past the return to the throw below. For example, if btnReview is absent, the
    // three buttons before it were found and id is left as R.id.btnReview.
    missingId: {
      id = R.id.btnAdFree;
      Button btnAdFree = ViewBindings.findChildViewById(rootView, id);
      if (btnAdFree == null) {
        break missingId;
      }

      id = R.id.btnMoreApps;
      Button btnMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreApps == null) {
        break missingId;
      }

      id = R.id.btnPrivacyPolicy;
      Button btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnReview;
      Button btnReview = ViewBindings.findChildViewById(rootView, id);
      if (btnReview == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.txtAppName;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txtVersionName;
      TextView txtVersionName = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionName == null) {
        break missingId;
      }

      id = R.id.txtVersionNameTitle;
      TextView txtVersionNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionNameTitle == null) {
        break missingId;
      }

      return new AboutFragmentBinding((ScrollView) rootView, btnAdFree, btnMoreApps,
          btnPrivacyPolicy, btnReview, constraintLayout, imgAppIcon, txtAppName, txtVersionName,
          txtVersionNameTitle);
    }
    // getResourceName gives "package:type/entry", for example
    // "com.selvato.webnavigator:id/btnReview".
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so a mismatch between the layout and this class shows
    // only at run time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
