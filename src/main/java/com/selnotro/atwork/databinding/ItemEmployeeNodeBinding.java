/*
 * Gives typed access to the item_employee_node layout: a root LinearLayout with an avatar image, a
 * CheckBox, and name and position text views. Every inflation goes through bind. bind fetches the
 * four children by ID in declaration order, stops at the first one it cannot find, and throws a
 * NullPointerException with that ID's resource name.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_employee_node.xml.
 */
public final class ItemEmployeeNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEmployeeAvatar;

  @NonNull
  public final CheckBox ivSelect;

  @NonNull
  public final TextView tvEmployeeName;

  @NonNull
  public final TextView tvEmployeePos;

  private ItemEmployeeNodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivEmployeeAvatar,
      @NonNull CheckBox ivSelect,
      @NonNull TextView tvEmployeeName,
      @NonNull TextView tvEmployeePos) {
    this.rootView = rootView;
    this.ivEmployeeAvatar = ivEmployeeAvatar;
    this.ivSelect = ivSelect;
    this.tvEmployeeName = tvEmployeeName;
    this.tvEmployeePos = tvEmployeePos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmployeeNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmployeeNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflation returns the item root. The optional addView afterwards needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_employee_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmployeeNodeBinding bind(@NonNull View rootView) {
    int id;
    // Suppose the avatar and CheckBox resolve but tv_employee_name does not. Then id holds
    // R.id.tv_employee_name at the break, and tv_employee_pos is never looked up.
    missingId: {
      id = R.id.iv_employee_avatar;
      ImageView ivEmployeeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivEmployeeAvatar == null) {
        break missingId;
      }

      id = R.id.iv_select;
      // findChildViewById is generic, so the cast to CheckBox happens at this assignment. A view
      // of another class under iv_select fails here with ClassCastException.
      CheckBox ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_employee_name;
      TextView tvEmployeeName = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeeName == null) {
        break missingId;
      }

      id = R.id.tv_employee_pos;
      TextView tvEmployeePos = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeePos == null) {
        break missingId;
      }
      // This line is reached only when all four children are non-null. The root cast to
      // LinearLayout is the last check.
      return new ItemEmployeeNodeBinding((LinearLayout) rootView, ivEmployeeAvatar, ivSelect, tvEmployeeName, tvEmployeePos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
