/*
 * Binds a LinearLayout-rooted item to two required children: the ImageView ivAppIcon and the View
 * vAppIconRoot. The inflate overloads all hand the inflated root to bind, which finds both
 * children by id and stores them in final fields. If either child is absent, bind throws a
 * NullPointerException naming the missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/view_app_icon_display_item.xml.
 */
public final class ViewAppIconDisplayItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final View vAppIconRoot;

  private ViewAppIconDisplayItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAppIcon,
      @NonNull View vAppIconRoot) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.vAppIconRoot = vAppIconRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppIconDisplayItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so there are no parent layout params and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppIconDisplayItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params here. Attaching happens through addView and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.view_app_icon_display_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppIconDisplayItemBinding bind(@NonNull View rootView) {
    int id;
    // iv_app_icon is checked before v_app_icon_root, so when both are absent only iv_app_icon is
    // named.
    missingId: {
      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.v_app_icon_root;
      View vAppIconRoot = ViewBindings.findChildViewById(rootView, id);
      if (vAppIconRoot == null) {
        break missingId;
      }
      // vAppIconRoot is a descendant found below rootView, not the root itself. The root must be a
      // LinearLayout, or the cast throws.
      return new ViewAppIconDisplayItemBinding((LinearLayout) rootView, ivAppIcon, vAppIconRoot);
    }
    // getResourceName converts the failing int id into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
