/*
 * Gives typed access to the sort_dialog layout's views. inflate builds the layout and passes its
 * root to bind. bind looks up the three check boxes and two spinners by id, in order, and throws a
 * NullPointerException naming the first one missing. The root layout is exposed both through
 * getRoot and as sortDialogRoot.
 */
package com.selvato.webnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvato.webnavigator.R;

public final class SortDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbFolderTop;

  @NonNull
  public final CheckBox cbIgnoreCase;

  @NonNull
  public final CheckBox cbSortSub;

  /**
   * Holds the same object as rootView, since the root itself carries this id.
   */
  @NonNull
  public final ConstraintLayout sortDialogRoot;

  @NonNull
  public final Spinner spOrder;

  @NonNull
  public final Spinner spSort;

  private SortDialogBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbFolderTop,
      @NonNull CheckBox cbIgnoreCase, @NonNull CheckBox cbSortSub,
      @NonNull ConstraintLayout sortDialogRoot, @NonNull Spinner spOrder,
      @NonNull Spinner spSort) {
    this.rootView = rootView;
    this.cbFolderTop = cbFolderTop;
    this.cbIgnoreCase = cbIgnoreCase;
    this.cbSortSub = cbSortSub;
    this.sortDialogRoot = sortDialogRoot;
    this.spOrder = spOrder;
    this.spSort = spSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root; it is added to the parent by
    // hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.sort_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first missing view.
    missingId: {
      id = R.id.cbFolderTop;
      CheckBox cbFolderTop = ViewBindings.findChildViewById(rootView, id);
      if (cbFolderTop == null) {
        break missingId;
      }

      id = R.id.cbIgnoreCase;
      CheckBox cbIgnoreCase = ViewBindings.findChildViewById(rootView, id);
      if (cbIgnoreCase == null) {
        break missingId;
      }

      id = R.id.cbSortSub;
      CheckBox cbSortSub = ViewBindings.findChildViewById(rootView, id);
      if (cbSortSub == null) {
        break missingId;
      }

      // The root is the view with this id, so no lookup is needed and it can never be reported
      // missing. The cast assumes the layout's top element is a ConstraintLayout.
      ConstraintLayout sortDialogRoot = (ConstraintLayout) rootView;

      id = R.id.spOrder;
      Spinner spOrder = ViewBindings.findChildViewById(rootView, id);
      if (spOrder == null) {
        break missingId;
      }

      id = R.id.spSort;
      Spinner spSort = ViewBindings.findChildViewById(rootView, id);
      if (spSort == null) {
        break missingId;
      }

      return new SortDialogBinding((ConstraintLayout) rootView, cbFolderTop, cbIgnoreCase,
          cbSortSub, sortDialogRoot, spOrder, spSort);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
