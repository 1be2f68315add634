/*
 * Applies the SelectFolderViewModel's settings repository to the select-folder screen: the
 * breadcrumb's height, text color, text size and visibility, and the root's gradation colors.
 * Nothing is observed, since the local field count is 0 and onFieldChange always returns false.
 * Values are therefore read only when executeBindings runs after setViewModel (bit 0x1) or
 * invalidateAll (bit 0x2); later changes inside the repository stay unseen until one of those. The
 * flags are taken and cleared under the object lock, as in the other bindings.
 */
package com.selvato.webnavigator.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selvato.webnavigator.R;
import com.selvato.webnavigator.views.utils.BindingUtilsKt;

public class SelectFolderFragmentBindingImpl extends SelectFolderFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The folder list has no binding expressions, so it is found by id into slot 2.
        sViewsWithIds.put(R.id.rvFolderItemList, 2);
    }
    public SelectFolderFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, the breadcrumb at 1 and the folder list at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SelectFolderFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.selvato.webnavigator.views.controls.FolderBreadcrumb) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The breadcrumb and root were found through their tags, which are cleared once mapping is
        // done.
        this.folderBreadcrumb.setTag(null);
        this.selecctFolderRoot.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass binds every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is within mask 0x3, so a full invalidate rebinds everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id for viewModel; any other id returns false.
        if (4 == variableId) {
            setViewModel((com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is also within mask 0x3, so a new view model rereads all settings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered here, so no change callback can cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags together, so a change made during binding waits for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.settingsRepository.showFolderName
        boolean viewModelSettingsRepositoryShowFolderName = false;
        // viewModel.settingsRepository.useGradation
        boolean viewModelSettingsRepositoryUseGradation = false;
        // viewModel.settingsRepository.folderNameSize
        int viewModelSettingsRepositoryFolderNameSize = 0;
        // viewModel.settingsRepository.folderViewColor
        int viewModelSettingsRepositoryFolderViewColor = 0;
        // viewModel.settingsRepository
        com.selvato.webnavigator.models.repository.SettingsRepository viewModelSettingsRepository = null;
        // viewModel.settingsRepository.upButtonSize
        int viewModelSettingsRepositoryUpButtonSize = 0;
        // viewModel.settingsRepository.mainTextColor
        int viewModelSettingsRepositoryMainTextColor = 0;
        int folderBreadcrumbVISIBLEFolderBreadcrumbGONE = 0;
        // viewModel.settingsRepository.folderViewColor2
        int viewModelSettingsRepositoryFolderViewColor2 = 0;
        // viewModel
        com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.settingsRepository
                    viewModelSettingsRepository = viewModel.getSettingsRepository();
                }


                // With a null view model or repository every value keeps its default of false or
                // 0, so the breadcrumb becomes GONE and 0 is passed on as the size and color.
                if (viewModelSettingsRepository != null) {
                    // read viewModel.settingsRepository.showFolderName
                    viewModelSettingsRepositoryShowFolderName = viewModelSettingsRepository.getShowFolderName();
                    // read viewModel.settingsRepository.useGradation
                    viewModelSettingsRepositoryUseGradation = viewModelSettingsRepository.getUseGradation();
                    // read viewModel.settingsRepository.folderNameSize
                    viewModelSettingsRepositoryFolderNameSize = viewModelSettingsRepository.getFolderNameSize();
                    // read viewModel.settingsRepository.folderViewColor
                    viewModelSettingsRepositoryFolderViewColor = viewModelSettingsRepository.getFolderViewColor();
                    // read viewModel.settingsRepository.upButtonSize
                    viewModelSettingsRepositoryUpButtonSize = viewModelSettingsRepository.getUpButtonSize();
                    // read viewModel.settingsRepository.mainTextColor
                    viewModelSettingsRepositoryMainTextColor = viewModelSettingsRepository.getMainTextColor();
                    // read viewModel.settingsRepository.folderViewColor2
                    viewModelSettingsRepositoryFolderViewColor2 = viewModelSettingsRepository.getFolderViewColor2();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelSettingsRepositoryShowFolderName) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewModel.settingsRepository.showFolderName ? View.VISIBLE : View.GONE
                folderBreadcrumbVISIBLEFolderBreadcrumbGONE = ((viewModelSettingsRepositoryShowFolderName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // For example, showFolderName true gives View.VISIBLE and false gives View.GONE. All five
        // view updates run together whenever either bit is set.
        if ((dirtyFlags & 0x3L) != 0) {

            // setBindingHeight sizes the breadcrumb from upButtonSize, and setBindingTextSize uses
            // folderNameSize.
            BindingUtilsKt.setBindingHeight(this.folderBreadcrumb, viewModelSettingsRepositoryUpButtonSize);
            this.folderBreadcrumb.setTextColor(viewModelSettingsRepositoryMainTextColor);
            BindingUtilsKt.setBindingTextSize(this.folderBreadcrumb, viewModelSettingsRepositoryFolderNameSize);
            this.folderBreadcrumb.setVisibility(folderBreadcrumbVISIBLEFolderBreadcrumbGONE);
            // The root's gradation comes from useGradation and the two folder view colors.
            BindingUtilsKt.setBindingGradationColor(this.selecctFolderRoot, viewModelSettingsRepositoryUseGradation, viewModelSettingsRepositoryFolderViewColor, viewModelSettingsRepositoryFolderViewColor2);
        }
    }
    // dirty flag
    private   long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
        flag 2 (0x4L): viewModel.settingsRepository.showFolderName ? View.VISIBLE : View.GONE
        flag 3 (0x8L): viewModel.settingsRepository.showFolderName ? View.VISIBLE : View.GONE
    flag mapping end*/
}
