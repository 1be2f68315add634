/*
 * Keeps the search screen's three filter chips and its root layout in step with a
 * SearchBookmarkViewModel, in both directions. executeBindings copies the view model's
 * isCheckedLink, isCheckedUrl and isCheckedFolder LiveData values into the chips and paints the
 * root with the settings repository's gradation colors. The three InverseBindingListener fields go
 * the other way, writing a chip's new checked state into the matching LiveData. Bits in
 * mDirtyFlags record what must be rebound: setViewModel, LiveData change callbacks routed through
 * onFieldChange, and invalidateAll set them and request a rebind, and executeBindings takes and
 * clears them under the object lock.
 */
package com.selvato.webnavigator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selvato.webnavigator.R;
import com.selvato.webnavigator.models.repository.SettingsRepository;
import com.selvato.webnavigator.views.utils.BindingUtilsKt;

public class SearchBookmarkFragmentBindingImpl extends SearchBookmarkFragmentBinding  {

    /**
     * No included layouts, so mapBindings is given null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slot in the bindings array for views found only by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // chipGroup and rvSearchItemList have no binding expressions, so they are located by id
        // into slots 4 and 5, after the root (0) and the three chips (1 to 3).
        sViewsWithIds.put(R.id.chipGroup, 4);
        sViewsWithIds.put(R.id.rvSearchItemList, 5);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener chipFolderandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isCheckedFolder.getValue()
            //         is viewModel.isCheckedFolder.setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = chipFolder.isChecked();
            // localize variables for thread safety
            // viewModel
            com.selvato.webnavigator.views.screen.search.SearchBookmarkViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.isCheckedFolder
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCheckedFolder = null;
            // viewModel.isCheckedFolder != null
            boolean viewModelIsCheckedFolderJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelIsCheckedFolder = viewModel.isCheckedFolder();

                viewModelIsCheckedFolderJavaLangObjectNull = (viewModelIsCheckedFolder) != (null);
                if (viewModelIsCheckedFolderJavaLangObjectNull) {




                    viewModelIsCheckedFolder.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same path as the folder listener, for chipLink and viewModel.isCheckedLink, whose change
     * callback sets bit 0x1.
     */
    private androidx.databinding.InverseBindingListener chipLinkandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isCheckedLink.getValue()
            //         is viewModel.isCheckedLink.setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = chipLink.isChecked();
            // localize variables for thread safety
            // viewModel
            com.selvato.webnavigator.views.screen.search.SearchBookmarkViewModel viewModel = mViewModel;
            // viewModel.isCheckedLink
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCheckedLink = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.isCheckedLink != null
            boolean viewModelIsCheckedLinkJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelIsCheckedLink = viewModel.isCheckedLink();

                viewModelIsCheckedLinkJavaLangObjectNull = (viewModelIsCheckedLink) != (null);
                if (viewModelIsCheckedLinkJavaLangObjectNull) {




                    viewModelIsCheckedLink.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same path as the folder listener, for chipUrl and viewModel.isCheckedUrl, whose change
     * callback sets bit 0x2.
     */
    private androidx.databinding.InverseBindingListener chipUrlandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isCheckedUrl.getValue()
            //         is viewModel.isCheckedUrl.setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = chipUrl.isChecked();
            // localize variables for thread safety
            // viewModel
            com.selvato.webnavigator.views.screen.search.SearchBookmarkViewModel viewModel = mViewModel;
            // viewModel.isCheckedUrl != null
            boolean viewModelIsCheckedUrlJavaLangObjectNull = false;
            // viewModel.isCheckedUrl
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCheckedUrl = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelIsCheckedUrl = viewModel.isCheckedUrl();

                viewModelIsCheckedUrlJavaLangObjectNull = (viewModelIsCheckedUrl) != (null);
                if (viewModelIsCheckedUrlJavaLangObjectNull) {




                    viewModelIsCheckedUrl.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };

    public SearchBookmarkFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 6 views, whose slots the private
        // constructor casts in turn.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SearchBookmarkFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots: 0 for isCheckedLink, 1 for isCheckedUrl and 2
        // for isCheckedFolder, as used by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.chip.Chip) bindings[1]
            , (com.google.android.material.chip.ChipGroup) bindings[4]
            , (com.google.android.material.chip.Chip) bindings[2]
            , (com.google.android.material.chip.Chip) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The bound views were located through their tags; resetting them to null once mapping is
        // done leaves the tags free.
        this.chipFolder.setTag(null);
        this.chipLink.setTag(null);
        this.chipUrl.setTag(null);
        this.searchRoot.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Sets bit 0x10, so the first executeBindings both reads every value and attaches the
        // three inverse listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is included in every mask in executeBindings (0x1f, 0x19, 0x1a, 0x1c,
                // 0x18), so all blocks run. For example, 0x10 & 0x19 = 0x10, which is nonzero. The
                // listener block tests 0x10 alone and so runs only after this call.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a rebind is owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id this layout accepts for viewModel, the same id passed to
        // notifyPropertyChanged. Any other id returns false so the caller knows the variable is
        // not part of this layout.
        if (4 == variableId) {
            setViewModel((com.selvato.webnavigator.views.screen.search.SearchBookmarkViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.selvato.webnavigator.views.screen.search.SearchBookmarkViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in the masks 0x19, 0x1a, 0x1c and 0x18. It therefore re-reads all three
            // LiveData values, moves their registrations to the new model and reapplies the
            // colors. It is not in 0x10, so the listeners are not attached again.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that the viewModel property changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration; unknown slots return
        // false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsCheckedLink((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsCheckedUrl((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsCheckedFolder((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsCheckedLink(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsCheckedLink, int fieldId) {
        // Only field id 0, the whole value, marks bit 0x1; returning true lets the base class
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCheckedUrl(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsCheckedUrl, int fieldId) {
        // Same rule as the link handler, marking bit 0x2 for isCheckedUrl.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsCheckedFolder(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsCheckedFolder, int fieldId) {
        // Same rule as the link handler, marking bit 0x4 for isCheckedFolder.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a change arriving during binding sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.isCheckedLink.getValue()
        boolean viewModelIsCheckedLinkGetValue = false;
        // viewModel != null ? viewModel.isCheckedLink : null
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCheckedLink1 = null;
        // viewModel.isCheckedUrl.getValue()
        boolean viewModelIsCheckedUrlGetValue = false;
        // viewModel.isCheckedFolder.getValue()
        boolean viewModelIsCheckedFolderGetValue = false;
        // viewModel != null ? viewModel.isCheckedUrl : null
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCheckedUrl1 = null;
        // viewModel != null ? viewModel.isCheckedFolder : null
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsCheckedFolder1 = null;
        // viewModel.settingsRepository
        SettingsRepository viewModelSettingsRepository = null;
        // viewModel.settingsRepository.useGradation
        boolean viewModelSettingsRepositoryUseGradation = false;
        // viewModel.settingsRepository.folderViewColor
        int viewModelSettingsRepositoryFolderViewColor = 0;
        // viewModel.settingsRepository.folderViewColor2
        int viewModelSettingsRepositoryFolderViewColor2 = 0;
        // viewModel
        com.selvato.webnavigator.views.screen.search.SearchBookmarkViewModel viewModel = mViewModel;

        // 0x1f is all five bits; nothing is read when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is isCheckedLink (0x1), viewModel (0x8) or full invalidate (0x10). With a null
            // view model the LiveData stays null and the chip falls back to false.
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCheckedLink
                    viewModelIsCheckedLink1 = viewModel.isCheckedLink();
                }
                // Registering in slot 0 replaces whatever LiveData was observed there, so swapping
                // view models stops observing the old one; null just drops the old observer.
                updateLiveDataRegistration(0, viewModelIsCheckedLink1);


                if (viewModelIsCheckedLink1 != null) {
                    // read viewModel.isCheckedLink.getValue()
                    viewModelIsCheckedLinkGetValue = ViewDataBinding.safeUnbox(viewModelIsCheckedLink1.getValue());
                }
            }
            // 0x18 is viewModel or full invalidate only. The repository values are not observed,
            // so later changes to them show only after setViewModel or invalidateAll.
            if ((dirtyFlags & 0x18L) != 0) {

                if (viewModel != null) {
                    // read viewModel.settingsRepository
                    viewModelSettingsRepository = viewModel.getSettingsRepository();
                }


                if (viewModelSettingsRepository != null) {
                    // read viewModel.settingsRepository.useGradation
                    viewModelSettingsRepositoryUseGradation = viewModelSettingsRepository.getUseGradation();
                    // read viewModel.settingsRepository.folderViewColor
                    viewModelSettingsRepositoryFolderViewColor = viewModelSettingsRepository.getFolderViewColor();
                    // read viewModel.settingsRepository.folderViewColor2
                    viewModelSettingsRepositoryFolderViewColor2 = viewModelSettingsRepository.getFolderViewColor2();
                }
            }
            // 0x1a is isCheckedUrl, viewModel or full invalidate; same steps as the link block, in
            // slot 1.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCheckedUrl
                    viewModelIsCheckedUrl1 = viewModel.isCheckedUrl();
                }
                updateLiveDataRegistration(1, viewModelIsCheckedUrl1);


                if (viewModelIsCheckedUrl1 != null) {
                    // read viewModel.isCheckedUrl.getValue()
                    viewModelIsCheckedUrlGetValue = ViewDataBinding.safeUnbox(viewModelIsCheckedUrl1.getValue());
                }
            }
            // 0x1c is isCheckedFolder, viewModel or full invalidate; same steps as the link block,
            // in slot 2.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCheckedFolder
                    viewModelIsCheckedFolder1 = viewModel.isCheckedFolder();
                }
                updateLiveDataRegistration(2, viewModelIsCheckedFolder1);


                if (viewModelIsCheckedFolder1 != null) {
                    // read viewModel.isCheckedFolder.getValue()
                    viewModelIsCheckedFolderGetValue = ViewDataBinding.safeUnbox(viewModelIsCheckedFolder1.getValue());
                }
            }
        }
        // Each chip write uses the same mask as its read, so a chip is set only from a value read
        // in this pass. setChecked leaves the chip alone when the value already matches, which
        // stops the inverse listener from looping.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipFolder, viewModelIsCheckedFolderGetValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // No plain OnCheckedChangeListener is bound; only the inverse listener is attached,
            // and only on a full invalidate.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.chipFolder, (android.widget.CompoundButton.OnCheckedChangeListener)null, chipFolderandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.chipLink, (android.widget.CompoundButton.OnCheckedChangeListener)null, chipLinkandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.chipUrl, (android.widget.CompoundButton.OnCheckedChangeListener)null, chipUrlandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipLink, viewModelIsCheckedLinkGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipUrl, viewModelIsCheckedUrlGetValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // With no view model or repository, this gets false and two zero colors.
            BindingUtilsKt.setBindingGradationColor(this.searchRoot, viewModelSettingsRepositoryUseGradation, viewModelSettingsRepositoryFolderViewColor, viewModelSettingsRepositoryFolderViewColor2);
        }
    }
    // dirty flag
    private   long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isCheckedLink
        flag 1 (0x2L): viewModel.isCheckedUrl
        flag 2 (0x4L): viewModel.isCheckedFolder
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
