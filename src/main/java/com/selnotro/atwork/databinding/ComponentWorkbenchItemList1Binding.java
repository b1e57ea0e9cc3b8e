/*
 * Binds a list-item layout with a LinearLayout root to typed fields for its icon view and two text
 * views. Creation always runs inflate or bind, and then the private constructor. bind resolves the
 * three ids in a fixed order and throws on the first one it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.workbench.component.WorkbenchCustomTextOrIconView;

/**
 * Binding of res/layout/component_workbench_item_list1.xml.
 */
public final class ComponentWorkbenchItemList1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as WorkbenchCustomTextOrIconView rather than ImageView, so whatever view carries iv_icon
   * must be of that class for bind to succeed.
   */
  @NonNull
  public final WorkbenchCustomTextOrIconView ivIcon;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ComponentWorkbenchItemList1Binding(@NonNull LinearLayout rootView,
      @NonNull WorkbenchCustomTextOrIconView ivIcon,
      @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWorkbenchItemList1Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, leaving the caller to add getRoot()
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWorkbenchItemList1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the parent shape layout params while addView
    // below does the attaching; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.component_workbench_item_list1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWorkbenchItemList1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      WorkbenchCustomTextOrIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      return new ComponentWorkbenchItemList1Binding((LinearLayout) rootView, ivIcon, tvSubTitle, tvTitle);
    }
    // Example: iv_icon and tv_sub_title present but tv_title absent leaves id equal to
    // R.id.tv_title, and its resolved resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
