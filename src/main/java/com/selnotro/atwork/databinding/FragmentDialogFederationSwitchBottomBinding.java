/*
 * Gives typed access to the federation-switch bottom dialog layout: a LinearLayout root holding a
 * LinearLayout, a RelativeLayout and a TextView. inflate defers to bind, which checks
 * ll_item_list, rl_root and tv_close in order. It builds the holder only if all three exist and
 * otherwise throws a NullPointerException with the missing id's name.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_dialog_federation_switch_bottom.xml.
 */
public final class FragmentDialogFederationSwitchBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llItemList;

  /**
   * A child found under rl_root, not the binding's root; getRoot returns the outer LinearLayout
   * instead.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvClose;

  private FragmentDialogFederationSwitchBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItemList,
      @NonNull RelativeLayout rlRoot,
      @NonNull TextView tvClose) {
    this.rootView = rootView;
    this.llItemList = llItemList;
    this.rlRoot = rlRoot;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogFederationSwitchBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogFederationSwitchBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only lends layout params; attaching is left to the addView below, which runs only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_federation_switch_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogFederationSwitchBottomBinding bind(@NonNull View rootView) {
    int id;
    // With ll_item_list present but rl_root missing, id equals R.id.rl_root when the block is
    // left.
    missingId: {
      id = R.id.ll_item_list;
      LinearLayout llItemList = ViewBindings.findChildViewById(rootView, id);
      if (llItemList == null) {
        break missingId;
      }

      id = R.id.rl_root;
      RelativeLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }
      return new FragmentDialogFederationSwitchBottomBinding((LinearLayout) rootView, llItemList, rlRoot, tvClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
