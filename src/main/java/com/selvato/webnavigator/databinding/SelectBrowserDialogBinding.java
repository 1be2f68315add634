/*
 * Gives typed access to the select_browser_dialog layout's views. inflate builds the layout and
 * hands its root to bind. bind looks up the check box, option group, browser list and message text
 * by id and throws a NullPointerException naming the first one it cannot find. getRoot returns the
 * ConstraintLayout at the top of the layout.
 */
package com.selvato.webnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvato.webnavigator.R;

public final class SelectBrowserDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbOnlyThis;

  @NonNull
  public final Group optionGroup;

  @NonNull
  public final RecyclerView rvBrowser;

  @NonNull
  public final TextView txtMessage;

  private SelectBrowserDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbOnlyThis, @NonNull Group optionGroup, @NonNull RecyclerView rvBrowser,
      @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.cbOnlyThis = cbOnlyThis;
    this.optionGroup = optionGroup;
    this.rvBrowser = rvBrowser;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectBrowserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectBrowserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the layout's own root, which bind
    // needs. It is then added to the parent by hand when asked; the parent's layout params still
    // apply.
    View root = inflater.inflate(R.layout.select_browser_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectBrowserDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup sets id before searching, so on a break id holds the first missing view. Lookups
    // stop there, so only that one view is reported.
    missingId: {
      id = R.id.cbOnlyThis;
      CheckBox cbOnlyThis = ViewBindings.findChildViewById(rootView, id);
      if (cbOnlyThis == null) {
        break missingId;
      }

      id = R.id.optionGroup;
      Group optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.rvBrowser;
      RecyclerView rvBrowser = ViewBindings.findChildViewById(rootView, id);
      if (rvBrowser == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's top element is a ConstraintLayout.
      return new SelectBrowserDialogBinding((ConstraintLayout) rootView, cbOnlyThis, optionGroup,
          rvBrowser, txtMessage);
    }
    // Turns the numeric id into its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
