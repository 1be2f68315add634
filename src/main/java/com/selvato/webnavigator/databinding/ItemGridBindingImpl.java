/*
 * Binds one grid item view to a bookmark and to display settings: it locates the item's views,
 * keeps the bookmark and settings references, and on each rebind pushes text, colors, sizes,
 * images and visibilities into those views. Setters store a value, set a dirty bit and request a
 * rebind. executeBindings later takes and clears the dirty bits under the instance lock, derives
 * extra bits from the current values to decide which reads are needed, and applies only the groups
 * of view updates those bits select. The image size and image type from the settings decide
 * whether the browser, lock and sub images appear at all.
 */
package com.selvato.webnavigator.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selvato.webnavigator.R;

public class ItemGridBindingImpl extends ItemGridBinding  {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to slots 9 to 12 of the bindings
     * array; slots 0 to 8 hold the views that do have bindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.spaceForLock, 9);
        sViewsWithIds.put(R.id.spaceForBrowser, 10);
        sViewsWithIds.put(R.id.spaceForIcon, 11);
        sViewsWithIds.put(R.id.vDivider, 12);
    }

    public ItemGridBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array (indexes 0 through 12) with the views found under
        // root, which the private constructor then casts and passes to the superclass in its
        // parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable fields are tracked, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Space) bindings[10]
            , (android.widget.Space) bindings[11]
            , (android.widget.Space) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[12]
            );
        // Clears the tags of the mapped views once they have been found, so none keeps a leftover
        // tag value.
        this.imgBrowser.setTag(null);
        this.imgLock.setTag(null);
        this.imgMain.setTag(null);
        this.imgPopupMenu.setTag(null);
        this.imgSub.setTag(null);
        this.itemContentRoot.setTag(null);
        this.itemRoot.setTag(null);
        this.txtTitle.setTag(null);
        this.txtUrl.setTag(null);
        // Tags the root so this binding can be looked up again from the view.
        setRootTag(root);
        // Ends construction with a full rebind pending, so the first executeBindings applies every
        // value even if no setter has been called yet.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4 rather than OR-ing it in; that full-rebind bit falls inside
     * every mask executeBindings tests (0x7, 0x5, 0x6).
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is waiting for executeBindings, which resets the flags to
     * 0.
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
     * Routes a variable by its binding id: 3 goes to setSettings and 1 to setBookmarkItem, and any
     * other id is ignored and reported as false. A value of the wrong type fails the cast with
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setSettings((com.selvato.webnavigator.models.repository.SettingsRepository) variable);
        }
        else if (1 == variableId) {
            setBookmarkItem((com.selvato.webnavigator.models.items.BookmarkItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference, marks bit 0x1, notifies listeners of property id 3 and schedules a
     * rebind. Later changes inside the same settings object are not observed, so they only show
     * after another setter call or invalidateAll.
     */
    public void setSettings(@Nullable com.selvato.webnavigator.models.repository.SettingsRepository Settings) {
        mSettings = Settings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Works like setSettings for the bookmark, using bit 0x2 and property id 1.
     */
    public void setBookmarkItem(@Nullable com.selvato.webnavigator.models.items.BookmarkItem BookmarkItem) {
        mBookmarkItem = BookmarkItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // bit 0x1: settings, bit 0x2: bookmarkItem, bit 0x4: full rebind
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter called during this pass sets
        // its bit again and schedules its own rebind, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the fields into locals once, so the whole pass works from one consistent pair of
        // references.
        com.selvato.webnavigator.models.repository.SettingsRepository settings = mSettings;
        com.selvato.webnavigator.models.items.BookmarkItem bookmarkItem = mBookmarkItem;
        int settingsMainTextColor = 0;
        int settingsMainTextSize = 0;
        int settingsSubTextColor = 0;
        int settingsIconColor = 0;
        int settingsSubTextSize = 0;
        int settingsMarginSize = 0;
        int settingsMenuButtonSize = 0;
        int settingsImageSize = 0;
        java.lang.String settingsImageType = null;
        boolean settingsImageSize0 = false;
        boolean settingsImageTypeBoth = false;
        boolean settingsImageTypeNotBoth = false;
        java.lang.String bookmarkItemTitle = null;
        java.lang.String bookmarkItemUrl = null;
        boolean bookmarkItemUrlEmpty = false;
        boolean bookmarkItemIsSelected = false;
        java.lang.String bookmarkItemBrowserPkgName = null;
        boolean bookmarkItemBrowserPkgNameEmpty = false;
        boolean bookmarkItemIsLocked = false;
        int itemRootBackgroundColor = 0;
        int bookmarkItemUrlVisibility = 0;
        int bookmarkItemIsLockedVISIBLEGONE = 0;
        int bookmarkItemBrowserPkgNameVisibility = 0;
        int imgLockVisibility = 0;
        int imgSubVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // Style values are read only when settings changed or on a full rebind; with null
            // settings every value stays 0.
            if ((dirtyFlags & 0x5L) != 0) {
                if (settings != null) {
                    // read settings.mainTextColor
                    settingsMainTextColor = settings.getMainTextColor();
                    // read settings.mainTextSize
                    settingsMainTextSize = settings.getMainTextSize();
                    // read settings.subTextColor
                    settingsSubTextColor = settings.getSubTextColor();
                    // read settings.iconColor
                    settingsIconColor = settings.getIconColor();
                    // read settings.subTextSize
                    settingsSubTextSize = settings.getSubTextSize();
                    // read settings.marginSize
                    settingsMarginSize = settings.getMarginSize();
                    // read settings.menuButtonSize
                    settingsMenuButtonSize = settings.getMenuButtonSize();
                }
            }
            // Image size and type are read for any dirty bit, because the lock, browser and sub
            // image visibilities depend on them even when only the bookmark changed.
            if (settings != null) {
                // read settings.imageSize
                settingsImageSize = settings.getImageSize();
                // read settings.imageType
                settingsImageType = settings.getImageType();
            }


            // read settings.imageSize == 0
            settingsImageSize0 = (settingsImageSize) == (0);
            // Derived bits: 0x10 and 0x100 mean no main image, while 0x8 and 0x80 mean a main
            // image and later enable the browser-name and lock reads. For example, null settings
            // leave the size at 0, so 0x10 and 0x100 are set and the browser and lock icons end up
            // hidden.
            if ((dirtyFlags & 0x7L) != 0) {
                if (settingsImageSize0) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
            }
            // A null image type counts as not "both", so the sub image is hidden.
            if (settingsImageType != null) {
                // read settings.imageType.equals("both")
                settingsImageTypeBoth = settingsImageType.equals("both");
            }
            // read !(settings.imageType.equals("both"))
            settingsImageTypeNotBoth = !(settingsImageTypeBoth);
            if ((dirtyFlags & 0x7L) != 0) {
                if (settingsImageTypeNotBoth) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // After 0x200 is known, so that a settings change alone reads the URL for imgSub too.
            if ((dirtyFlags & 0x200L) != 0) {
                // Example: only settings changed (flags 0x1), size 48, type "both". Then 0x8,
                // 0x80, 0x200 and finally 0x20 are set, so the block below reads the lock state,
                // the URL and the browser name even though 0x2 is clear.
                if (settingsImageSize0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // Bookmark values are read only when the bookmark changed or on a full rebind. A null
            // bookmark leaves title and URL null and the item unselected.
            if ((dirtyFlags & 0x6L) != 0) {
                if (bookmarkItem != null) {
                    // read bookmarkItem.title
                    bookmarkItemTitle = bookmarkItem.getTitle();
                    // read bookmarkItem.url
                    bookmarkItemUrl = bookmarkItem.getUrl();
                    // read bookmarkItem.selected
                    bookmarkItemIsSelected = bookmarkItem.isSelected();
                    // read bookmarkItem.browserPkgName
                    bookmarkItemBrowserPkgName = bookmarkItem.getBrowserPkgName();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (bookmarkItemIsSelected) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                // A null URL counts as non-empty, so the URL text stays visible; only "" hides it.
                if (bookmarkItemUrl != null) {
                    // read bookmarkItem.url.equals("")
                    bookmarkItemUrlEmpty = bookmarkItemUrl.equals("");
                }
                if ((dirtyFlags & 0x26L) != 0) {
                    if (bookmarkItemUrlEmpty) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                // Resolves the background color against the root view: selected items get
                // R.color.selected_item and all others get R.color.clear.
                itemRootBackgroundColor = getColorFromResource(itemRoot, bookmarkItemIsSelected ? R.color.selected_item : R.color.clear);
                // read bookmarkItem.url.empty ? View.GONE : View.VISIBLE
                bookmarkItemUrlVisibility = ((bookmarkItemUrlEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // 0xa8 combines 0x80, 0x20 and 0x8, which are set only when a main image is shown, so with
        // image size 0 this block is skipped.
        if ((dirtyFlags & 0xa8L) != 0) {
            if ((dirtyFlags & 0x80L) != 0) {
                if (bookmarkItem != null) {
                    // read bookmarkItem.locked
                    bookmarkItemIsLocked = bookmarkItem.isLocked();
                }
                if ((dirtyFlags & 0x80L) != 0) {
                    if (bookmarkItemIsLocked) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                // read bookmarkItem.locked ? View.VISIBLE : View.GONE
                bookmarkItemIsLockedVISIBLEGONE = ((bookmarkItemIsLocked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Reads the URL again because on a settings-only change the bookmark block above did
            // not run.
            if ((dirtyFlags & 0x20L) != 0) {
                if (bookmarkItem != null) {
                    // read bookmarkItem.url
                    bookmarkItemUrl = bookmarkItem.getUrl();
                }


                if (bookmarkItemUrl != null) {
                    // read bookmarkItem.url.equals("")
                    bookmarkItemUrlEmpty = bookmarkItemUrl.equals("");
                }
                if ((dirtyFlags & 0x26L) != 0) {
                    if (bookmarkItemUrlEmpty) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                // read bookmarkItem.url.empty ? View.GONE : View.VISIBLE
                bookmarkItemUrlVisibility = ((bookmarkItemUrlEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Reads the browser name again for the same reason; this runs only when a main image
            // is shown.
            if ((dirtyFlags & 0x8L) != 0) {
                if (bookmarkItem != null) {
                    // read bookmarkItem.browserPkgName
                    bookmarkItemBrowserPkgName = bookmarkItem.getBrowserPkgName();
                }


                // A null browser name counts as non-empty, so the browser icon stays visible.
                if (bookmarkItemBrowserPkgName != null) {
                    // read bookmarkItem.browserPkgName.equals("")
                    bookmarkItemBrowserPkgNameEmpty = bookmarkItemBrowserPkgName.equals("");
                }
                if ((dirtyFlags & 0x8L) != 0) {
                    if (bookmarkItemBrowserPkgNameEmpty) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                // read bookmarkItem.browserPkgName.empty ? View.GONE : View.VISIBLE
                bookmarkItemBrowserPkgNameVisibility = ((bookmarkItemBrowserPkgNameEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        // Combines the settings gates with the bookmark values. When no bit is set, nothing below
        // is applied, so the zero defaults in the else branch never reach a view.
        if ((dirtyFlags & 0x7L) != 0) {
            // without a main image, the browser and lock icons are hidden as well
            if (settingsImageSize0) {
                bookmarkItemBrowserPkgNameVisibility = android.view.View.GONE;
            }
            // Example: size 48 with a locked bookmark gives VISIBLE, while size 0 gives GONE
            // whatever the lock state is.
            imgLockVisibility = settingsImageSize0 ? android.view.View.GONE : bookmarkItemIsLockedVISIBLEGONE;
            // the sub image is only shown for the "both" image type
            if (settingsImageTypeNotBoth) {
                imgSubVisibility = android.view.View.GONE;
            }
            else if ((dirtyFlags & 0x200L) != 0) {
                // The bookmark's URL visibility drives the sub image, so an empty URL hides it.
                imgSubVisibility = settingsImageSize0 ? android.view.View.GONE : bookmarkItemUrlVisibility;
            }
            else {
                imgSubVisibility = 0;
            }
        }
        else {
            imgLockVisibility = 0;
            bookmarkItemBrowserPkgNameVisibility = 0;
        }

        // Visibility and the main image depend on both variables, so this group runs for any dirty
        // bit.
        if ((dirtyFlags & 0x7L) != 0) {
            this.imgBrowser.setVisibility(bookmarkItemBrowserPkgNameVisibility);
            this.imgLock.setVisibility(imgLockVisibility);
            // The main image is chosen from both the bookmark and the image type.
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingItemMainImage(this.imgMain, bookmarkItem, settingsImageType);
            this.imgSub.setVisibility(imgSubVisibility);
        }
        // This bookmark content group is skipped on a settings-only change, so texts, app icon and
        // background keep their last values.
        if ((dirtyFlags & 0x6L) != 0) {
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingAppIcon(this.imgBrowser, bookmarkItemBrowserPkgName);
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingItemSubImage(this.imgSub, bookmarkItem);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.itemRoot, androidx.databinding.adapters.Converters.convertColorToDrawable(itemRootBackgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, bookmarkItemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtUrl, bookmarkItemUrl);
            this.txtUrl.setVisibility(bookmarkItemUrlVisibility);
        }
        // Sizes, padding and colors come from settings alone, so this group runs only for bit 0x1
        // or a full rebind.
        if ((dirtyFlags & 0x5L) != 0) {
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingWidth(this.imgMain, settingsImageSize);
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingHeight(this.imgMain, settingsImageSize);
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingWidth(this.imgPopupMenu, settingsMenuButtonSize);
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingHeight(this.imgPopupMenu, settingsMenuButtonSize);
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingPadding(this.itemContentRoot, settingsMarginSize);
            this.txtTitle.setTextColor(settingsMainTextColor);
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingTextSize(this.txtTitle, settingsMainTextSize);
            this.txtUrl.setTextColor(settingsSubTextColor);
            com.selvato.webnavigator.views.utils.BindingUtilsKt.setBindingTextSize(this.txtUrl, settingsSubTextSize);
            // setImageTintList exists only from API 21, so on older devices the menu button keeps
            // its own tint.
            if (getBuildSdkInt() >= 21) {
                this.imgPopupMenu.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(settingsIconColor));
            }
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows the flags to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
