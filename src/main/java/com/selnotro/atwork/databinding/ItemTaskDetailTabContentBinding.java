/*
 * Wraps the item_task_detail_tab_content layout, whose binding holds only the root LinearLayout
 * and no child views. The inflate overloads inflate the layout detached, attach it when asked, and
 * pass the root to bind.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_task_detail_tab_content.xml.
 */
public final class ItemTaskDetailTabContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemTaskDetailTabContentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskDetailTabContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskDetailTabContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the call yields the item root itself. A true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_task_detail_tab_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskDetailTabContentBinding bind(@NonNull View rootView) {
    // No child lookup touches rootView here, and casting null to LinearLayout succeeds in Java.
    // Without this check, a null root would yield a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemTaskDetailTabContentBinding((LinearLayout) rootView);
  }
}
