/*
 * Abstract data-binding base for the select_folder_fragment layout. It exposes the breadcrumb, the
 * folder list and the root, and holds the SelectFolderViewModel that the implementing subclass
 * binds. The static inflate and bind overloads pass the layout id to
 * ViewDataBinding.inflateInternal or to bind; the overloads without a component argument use
 * DataBindingUtil's default component.
 */
package com.selvato.webnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selvato.webnavigator.R;
import com.selvato.webnavigator.views.controls.FolderBreadcrumb;
import com.selvato.webnavigator.views.screen.selectfolder.SelectFolderViewModel;

public abstract class SelectFolderFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FolderBreadcrumb folderBreadcrumb;

  @NonNull
  public final RecyclerView rvFolderItemList;

  @NonNull
  public final ConstraintLayout selecctFolderRoot;

  /**
   * Stored here and returned by getViewModel. setViewModel is abstract so the subclass can mark
   * its dirty bits and rebind when the value changes.
   */
  @Bindable
  protected SelectFolderViewModel mViewModel;

  /**
   * _localFieldCount is how many observable slots the subclass registers, 0 in
   * SelectFolderFragmentBindingImpl.
   */
  protected SelectFolderFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FolderBreadcrumb folderBreadcrumb, RecyclerView rvFolderItemList,
      ConstraintLayout selecctFolderRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.folderBreadcrumb = folderBreadcrumb;
    this.rvFolderItemList = rvFolderItemList;
    this.selecctFolderRoot = selecctFolderRoot;
  }

  public abstract void setViewModel(@Nullable SelectFolderViewModel viewModel);

  @Nullable
  public SelectFolderViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SelectFolderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectFolderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectFolderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the matching binding for it, attaching to
    // root only when attachToRoot is true.
    return ViewDataBinding.<SelectFolderFragmentBinding>inflateInternal(inflater, R.layout.select_folder_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SelectFolderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectFolderFragmentBinding>inflateInternal(inflater, R.layout.select_folder_fragment, null, false, component);
  }

  public static SelectFolderFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectFolderFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // bind picks the binding class from the layout id and returns the base type, so the cast holds
    // only for a view inflated from select_folder_fragment.
    return (SelectFolderFragmentBinding)bind(component, view, R.layout.select_folder_fragment);
  }
}
