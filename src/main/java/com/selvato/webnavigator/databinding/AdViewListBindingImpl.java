/*
 * Concrete binding for the list ad row that pushes display settings from a SettingsRepository into
 * the ad views. The constructor maps the inflated tree into a 13-slot array, hands the slots to
 * AdViewListBinding, and calls invalidateAll so a first pass runs. setSettings and invalidateAll
 * only set bits in mDirtyFlags and request a rebind. executeBindings later copies and clears those
 * bits under the object lock, reads colors and sizes from the settings, and applies them to the
 * views.
 */
package com.selvato.webnavigator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvato.webnavigator.BR;
import com.selvato.webnavigator.R;

public class AdViewListBindingImpl extends AdViewListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views that have an id but no bound values go to slots 6 to 12. mapBindings fills slots 0 to
    // 5 with the root and the views that receive values in executeBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ad_attribution, 6);
    sViewsWithIds.put(R.id.vSpace, 7);
    sViewsWithIds.put(R.id.hSpace, 8);
    sViewsWithIds.put(R.id.ad_icon, 9);
    sViewsWithIds.put(R.id.ad_stars, 10);
    sViewsWithIds.put(R.id.ad_price, 11);
    sViewsWithIds.put(R.id.ad_store, 12);
  }

  /**
   * 13 is the slot count: six bound views plus seven id-only views.
   */
  public AdViewListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  /**
   * The index order must match the slots. For example, bindings[0] is the NativeAdView root, and
   * bindings[9] is the icon, placed at slot 9 by R.id.ad_icon above. localFieldCount is 0 because
   * no observable fields are tracked.
   */
  private AdViewListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[9]
        , (com.google.android.gms.ads.nativead.MediaView) bindings[1]
        , (android.widget.TextView) bindings[11]
        , (android.widget.RatingBar) bindings[10]
        , (android.widget.TextView) bindings[12]
        , (com.google.android.gms.ads.nativead.NativeAdView) bindings[0]
        , (android.widget.Space) bindings[8]
        , (android.widget.Space) bindings[7]
        );
    // Clears the tags that mapBindings read on the bound views. setRootTag then records this
    // binding on the root.
    this.adAdvertiser.setTag(null);
    this.adBody.setTag(null);
    this.adCallToAction.setTag(null);
    this.adHeadline.setTag(null);
    this.adMedia.setTag(null);
    this.adView.setTag(null);
    setRootTag(root);
    // Starts with a full invalidation, so the first executeBindings applies every value even
    // before settings is set.
    invalidateAll();
  }

  /**
   * Assigns rather than ORs, because bit 0x2 means redo everything. Any pending 0x1 bit adds
   * nothing, since executeBindings tests both bits together.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  /**
   * True while any bit is set, that is, between a setSettings or invalidateAll call and the next
   * executeBindings.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Only BR.settings is accepted, and the value is cast to SettingsRepository, so an object of
   * another type throws ClassCastException. Any other id returns false and changes nothing.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.settings == variableId) {
      setSettings((com.selvato.webnavigator.models.repository.SettingsRepository) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * The field is written before the dirty bit is set. Listeners are then told the settings
   * property changed, and requestRebind schedules executeBindings.
   */
  @Override
  public void setSettings(@Nullable com.selvato.webnavigator.models.repository.SettingsRepository Settings) {
    this.mSettings = Settings;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.settings);
    super.requestRebind();
  }

  /**
   * No observable fields are registered, so a field change never leads to a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * After the constructor the flags are 0x2, and after setSettings they are 0x3. Either way (flags
   * & 0x3) is non-zero, so every view is updated in one pass.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying then clearing under the lock means a setSettings call arriving during this pass sets
    // a fresh bit and is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.selvato.webnavigator.models.repository.SettingsRepository settings = mSettings;
    // These zeros are kept when settings is null, so text colors become 0, which is fully
    // transparent, and every size passed to the helpers is 0.
    int androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextcolor = 0;
    int androidxDatabindingViewDataBindingSafeUnboxSettingsMarginsize = 0;
    int androidxDatabindingViewDataBindingSafeUnboxSettingsMenubuttonsize = 0;
    int androidxDatabindingViewDataBindingSafeUnboxSettingsIconcolor = 0;
    int androidxDatabindingViewDataBindingSafeUnboxSettingsImagesize = 0;
    int androidxDatabindingViewDataBindingSafeUnboxSettingsMaintextcolor = 0;
    int androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextsize = 0;
    int androidxDatabindingViewDataBindingSafeUnboxSettingsMaintextsize = 0;

    if ((dirtyFlags & 0x3L) != 0) {



                if (settings != null) {
                    // read settings.getSubTextColor()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextcolor = settings.getSubTextColor();
                    // read settings.getMarginSize()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsMarginsize = settings.getMarginSize();
                    // read settings.getMenuButtonSize()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsMenubuttonsize = settings.getMenuButtonSize();
                    // read settings.getIconColor()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsIconcolor = settings.getIconColor();
                    // read settings.getImageSize()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsImagesize = settings.getImageSize();
                    // read settings.getMainTextColor()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsMaintextcolor = settings.getMainTextColor();
                    // read settings.getSubTextSize()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextsize = settings.getSubTextSize();
                    // read settings.getMainTextSize()
                    androidxDatabindingViewDataBindingSafeUnboxSettingsMaintextsize = settings.getMainTextSize();
                }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.adAdvertiser.setTextColor(androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextcolor);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingTextSize(this.adAdvertiser, androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextsize);
      this.adBody.setTextColor(androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextcolor);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingTextSize(this.adBody, androidxDatabindingViewDataBindingSafeUnboxSettingsSubtextsize);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingWidth(this.adCallToAction, androidxDatabindingViewDataBindingSafeUnboxSettingsMenubuttonsize);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingHeight(this.adCallToAction, androidxDatabindingViewDataBindingSafeUnboxSettingsMenubuttonsize);
      this.adHeadline.setTextColor(androidxDatabindingViewDataBindingSafeUnboxSettingsMaintextcolor);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingTextSize(this.adHeadline, androidxDatabindingViewDataBindingSafeUnboxSettingsMaintextsize);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingWidth(this.adMedia, androidxDatabindingViewDataBindingSafeUnboxSettingsImagesize);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingHeight(this.adMedia, androidxDatabindingViewDataBindingSafeUnboxSettingsImagesize);
      com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingPaddingVertical(this.adView, androidxDatabindingViewDataBindingSafeUnboxSettingsMarginsize);
      // setImageTintList exists from API 21, so on older devices the icon color is not applied.
      if (getBuildSdkInt() >= 21) {
        this.adCallToAction.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(androidxDatabindingViewDataBindingSafeUnboxSettingsIconcolor));
      }
    }
  }
  /**
   * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): settings
      flag 1 (0x2L): null
    flag mapping end*/
}
