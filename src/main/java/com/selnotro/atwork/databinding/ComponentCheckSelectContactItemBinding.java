/*
 * Gives typed access to a contact item layout whose root is a ConstraintLayout holding an avatar,
 * a name label and a remove label. inflate builds the view tree, optionally adds it to a parent,
 * and passes the new root to bind. bind finds each child by ID and wraps all of them in one
 * holder; the first absent child aborts binding with an exception naming it.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;

public final class ComponentCheckSelectContactItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView ivContactAvatar;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvRemove;

  private ComponentCheckSelectContactItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView ivContactAvatar, @NonNull TextView tvContactName,
      @NonNull TextView tvRemove) {
    this.rootView = rootView;
    this.ivContactAvatar = ivContactAvatar;
    this.tvContactName = tvContactName;
    this.tvRemove = tvRemove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCheckSelectContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view; attaching is done separately below, so parent may be null only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.component_check_select_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCheckSelectContactItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run avatar, name, then remove; id is updated before each one so the error below
      // names the first view not found.
      id = R.id.ivContactAvatar;
      RoundImageView ivContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivContactAvatar == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvRemove;
      TextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new ComponentCheckSelectContactItemBinding((ConstraintLayout) rootView, ivContactAvatar,
          tvContactName, tvRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
