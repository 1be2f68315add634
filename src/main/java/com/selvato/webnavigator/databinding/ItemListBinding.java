/*
 * Holds the views and model values for the item_list layout: each view the layout exposes is kept
 * as a final field, and a bookmark and a settings object are kept as bindable fields that
 * subclasses set through the abstract setters. The static inflate and bind methods return an
 * instance for that layout. Their short forms pass the default binding component from
 * DataBindingUtil to the longer forms.
 */
package com.selvato.webnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selvato.webnavigator.R;
import com.selvato.webnavigator.models.items.BookmarkItem;
import com.selvato.webnavigator.models.repository.SettingsRepository;

public abstract class ItemListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgBrowser;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final ImageView imgMain;

  @NonNull
  public final ImageButton imgPopupMenu;

  @NonNull
  public final ImageView imgSub;

  @NonNull
  public final ConstraintLayout itemContentRoot;

  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final Space spaceForBrowser;

  @NonNull
  public final Space spaceForIcon;

  @NonNull
  public final Space spaceForLock;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtUrl;

  @NonNull
  public final View vDivider;

  /**
   * Read back by getBookmarkItem and written by the subclass setter, which also requests the
   * rebind.
   */
  @Bindable
  protected BookmarkItem mBookmarkItem;

  @Bindable
  protected SettingsRepository mSettings;

  /**
   * The local field count goes straight to ViewDataBinding. Each view parameter is stored in the
   * field of the same name, so callers must pass the views in the declared order.
   */
  protected ItemListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgBrowser, ImageView imgLock, ImageView imgMain, ImageButton imgPopupMenu,
      ImageView imgSub, ConstraintLayout itemContentRoot, ConstraintLayout itemRoot,
      Space spaceForBrowser, Space spaceForIcon, Space spaceForLock, TextView txtTitle,
      TextView txtUrl, View vDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBrowser = imgBrowser;
    this.imgLock = imgLock;
    this.imgMain = imgMain;
    this.imgPopupMenu = imgPopupMenu;
    this.imgSub = imgSub;
    this.itemContentRoot = itemContentRoot;
    this.itemRoot = itemRoot;
    this.spaceForBrowser = spaceForBrowser;
    this.spaceForIcon = spaceForIcon;
    this.spaceForLock = spaceForLock;
    this.txtTitle = txtTitle;
    this.txtUrl = txtUrl;
    this.vDivider = vDivider;
  }

  /**
   * Subclasses store the value and schedule the view update; null is accepted.
   */
  public abstract void setBookmarkItem(@Nullable BookmarkItem bookmarkItem);

  @Nullable
  public BookmarkItem getBookmarkItem() {
    return mBookmarkItem;
  }

  public abstract void setSettings(@Nullable SettingsRepository settings);

  @Nullable
  public SettingsRepository getSettings() {
    return mSettings;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the inflated view is not
   * added to it.
   */
  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_list and returns the binding for it, cast to this
    // type.
    return ViewDataBinding.<ItemListBinding>inflateInternal(inflater, R.layout.item_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the root view gets no layout parameters from one.
    return ViewDataBinding.<ItemListBinding>inflateInternal(inflater, R.layout.item_list, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ItemListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view, which has to come from the item_list layout for the cast to
    // hold.
    return (ItemListBinding)bind(component, view, R.layout.item_list);
  }
}
