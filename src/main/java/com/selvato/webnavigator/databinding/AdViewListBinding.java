/*
 * Abstract data binding base for the list-style native ad row. It holds the thirteen views of
 * R.layout.ad_view_list as final fields, plus a bindable SettingsRepository. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with that layout. bind goes through the data
 * binding mapper, which for this layout builds an AdViewListBindingImpl that supplies setSettings
 * and the actual view updates.
 */
package com.selvato.webnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selvato.webnavigator.R;
import com.selvato.webnavigator.models.repository.SettingsRepository;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class AdViewListBinding extends ViewDataBinding {
  @NonNull
  public final TextView adAdvertiser;

  @NonNull
  public final TextView adAttribution;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final ImageButton adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final ImageView adIcon;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final TextView adPrice;

  @NonNull
  public final RatingBar adStars;

  @NonNull
  public final TextView adStore;

  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final Space hSpace;

  @NonNull
  public final Space vSpace;

  /**
   * Written only through setSettings in the subclass and null until then. executeBindings reads it
   * on each pass.
   */
  @Bindable
  protected SettingsRepository mSettings;

  /**
   * Protected and called by AdViewListBindingImpl, with views cast from the slots of its mapped
   * bindings array.
   */
  protected AdViewListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adAdvertiser, TextView adAttribution, TextView adBody, ImageButton adCallToAction,
      TextView adHeadline, ImageView adIcon, MediaView adMedia, TextView adPrice, RatingBar adStars,
      TextView adStore, NativeAdView adView, Space hSpace, Space vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adAdvertiser = adAdvertiser;
    this.adAttribution = adAttribution;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adIcon = adIcon;
    this.adMedia = adMedia;
    this.adPrice = adPrice;
    this.adStars = adStars;
    this.adStore = adStore;
    this.adView = adView;
    this.hSpace = hSpace;
    this.vSpace = vSpace;
  }

  /**
   * AdViewListBindingImpl stores the value, marks it dirty and schedules a rebind.
   */
  public abstract void setSettings(@Nullable SettingsRepository settings);

  @Nullable
  public SettingsRepository getSettings() {
    return mSettings;
  }

  /**
   * Uses whatever default DataBindingComponent DataBindingUtil holds, which is null if none was
   * set.
   */
  @NonNull
  public static AdViewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdViewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take the component as Object. The non-deprecated ones delegate to
   * them with the default component.
   */
  @NonNull
  @Deprecated
  public static AdViewListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdViewListBinding>inflateInternal(inflater, R.layout.ad_view_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AdViewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdViewListBinding>inflateInternal(inflater, R.layout.ad_view_list, null, false, component);
  }

  @NonNull
  public static AdViewListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds because DataBinderMapperImpl returns an AdViewListBindingImpl for
   * R.layout.ad_view_list. A root whose tag is not "layout/ad_view_list_0" makes the mapper throw
   * IllegalArgumentException instead.
   */
  @Deprecated
  public static AdViewListBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdViewListBinding)bind(component, view, R.layout.ad_view_list);
  }
}
