/*
 * Holds typed references to five child views of an inflated item layout whose root is a
 * LinearLayout, so callers use fields instead of repeated id lookups. Both inflate overloads
 * funnel into bind, the only caller of the private constructor. bind checks every required id
 * before constructing, so a returned binding never carries a null view, and a layout missing one
 * of the ids fails at bind time rather than at first use.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.workbench.component.WorkbenchAppNoticeView;

/**
 * Binding of res/layout/component_workbench_item_app_container0.xml.
 */
public final class ComponentWorkbenchItemAppContainer0Binding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its LinearLayout type comes from the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivAppRemove;

  @NonNull
  public final RelativeLayout rlIconBg;

  @NonNull
  public final TextView tvAppName;

  /**
   * The lookup in bind assigns the view under v_app_item_view to WorkbenchAppNoticeView, so a view
   * of another class there throws ClassCastException inside bind.
   */
  @NonNull
  public final WorkbenchAppNoticeView vAppItemView;

  private ComponentWorkbenchItemAppContainer0Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAppIcon,
      @NonNull ImageView ivAppRemove,
      @NonNull RelativeLayout rlIconBg,
      @NonNull TextView tvAppName,
      @NonNull WorkbenchAppNoticeView vAppItemView) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.ivAppRemove = ivAppRemove;
    this.rlIconBg = rlIconBg;
    this.tvAppName = tvAppName;
    this.vAppItemView = vAppItemView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWorkbenchItemAppContainer0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWorkbenchItemAppContainer0Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach; the parent is still passed so it can supply layout
    // params, and attaching happens in the next step, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.component_workbench_item_app_container0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWorkbenchItemAppContainer0Binding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id just
    // searched, so the code after the block knows which view was missing.
    missingId: {
      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_app_remove;
      ImageView ivAppRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivAppRemove == null) {
        break missingId;
      }

      id = R.id.rl_icon_bg;
      RelativeLayout rlIconBg = ViewBindings.findChildViewById(rootView, id);
      if (rlIconBg == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.v_app_item_view;
      WorkbenchAppNoticeView vAppItemView = ViewBindings.findChildViewById(rootView, id);
      if (vAppItemView == null) {
        break missingId;
      }
      return new ComponentWorkbenchItemAppContainer0Binding((LinearLayout) rootView, ivAppIcon, ivAppRemove, rlIconBg, tvAppName, vAppItemView);
    }
    // Example: if iv_app_icon, iv_app_remove and rl_icon_bg are found but tv_app_name is not, id
    // holds R.id.tv_app_name, its package:type/entry name ends the message, and v_app_item_view is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
