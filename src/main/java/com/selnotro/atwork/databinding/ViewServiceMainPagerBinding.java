/*
 * Binds the view_service_main_pager layout: a RecyclerView plus an included layout whose root has
 * the id v_top_view. That included view is bound in turn by ViewServiceMainTopBinding.bind, so the
 * pager binding holds a nested binding rather than a plain view. inflate and the missing-view
 * exception work as in the other bindings.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/view_service_main_pager.xml.
 */
public final class ViewServiceMainPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMessageList;

  @NonNull
  public final ViewServiceMainTopBinding vTopView;

  private ViewServiceMainPagerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMessageList,
      @NonNull ViewServiceMainTopBinding vTopView) {
    this.rootView = rootView;
    this.rvMessageList = rvMessageList;
    this.vTopView = vTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewServiceMainPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewServiceMainPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached, then attaches through addView, so the returned view is the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.view_service_main_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewServiceMainPagerBinding bind(@NonNull View rootView) {
    int id;
    // A missing rv_message_list is reported before v_top_view is looked at.
    missingId: {
      id = R.id.rv_message_list;
      RecyclerView rvMessageList = ViewBindings.findChildViewById(rootView, id);
      if (rvMessageList == null) {
        break missingId;
      }

      id = R.id.v_top_view;
      // Looked up as a plain View because it is the root of the included layout; its own children
      // are checked by the nested bind.
      View vTopView = ViewBindings.findChildViewById(rootView, id);
      if (vTopView == null) {
        break missingId;
      }
      // The nested bind casts this view to LinearLayout and throws its own NullPointerException
      // when tv_intro is missing beneath it.
      ViewServiceMainTopBinding binding_vTopView = ViewServiceMainTopBinding.bind(vTopView);
      return new ViewServiceMainPagerBinding((LinearLayout) rootView, rvMessageList, binding_vTopView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
