/*
 * Binds a LinearLayout-rooted view to four required children: the LinearLayout llCardRoot, the
 * TextViews tvContent and tvTitle, and the View vFakeStatusbar. Inflation always ends in bind,
 * which looks the children up by id in a fixed order and keeps them in final fields. The first
 * child not found aborts binding with a NullPointerException carrying its resource name.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/view_android_permission_intro.xml.
 */
public final class ViewAndroidPermissionIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCardRoot;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vFakeStatusbar;

  private ViewAndroidPermissionIntroBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCardRoot,
      @NonNull TextView tvContent,
      @NonNull TextView tvTitle,
      @NonNull View vFakeStatusbar) {
    this.rootView = rootView;
    this.llCardRoot = llCardRoot;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.vFakeStatusbar = vFakeStatusbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAndroidPermissionIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so no parent layout params are applied and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAndroidPermissionIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false gives layout params but returns the inflated root
    // itself. An explicit attach needs a non-null parent.
    View root = inflater.inflate(R.layout.view_android_permission_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAndroidPermissionIntroBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order ll_card_root, tv_content, tv_title, v_fake_statusbar. If
    // the first three exist but v_fake_statusbar does not, the break leaves id as
    // R.id.v_fake_statusbar, and that name goes into the exception.
    missingId: {
      id = R.id.ll_card_root;
      LinearLayout llCardRoot = ViewBindings.findChildViewById(rootView, id);
      if (llCardRoot == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_fake_statusbar;
      View vFakeStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (vFakeStatusbar == null) {
        break missingId;
      }
      // llCardRoot is found below the root and is a different LinearLayout from rootView. Both
      // rely on the layout's types, and a mismatch throws ClassCastException.
      return new ViewAndroidPermissionIntroBinding((LinearLayout) rootView, llCardRoot, tvContent, tvTitle, vFakeStatusbar);
    }
    // The id left by the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
