/*
 * Binds the views of a layout rooted in a LinearLayout that holds a ProgressBar, a RecyclerView
 * and two included sub-layouts. bind finds each child under the given root in the same order as
 * the fields and wraps the included layouts in their own bindings. It either returns a complete
 * instance or throws NullPointerException naming the first id it could not find.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

public final class FragmentChannelShareListBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to LinearLayout, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvChannelShare;

  @NonNull
  public final TitleBarCommonBinding titleBar;

  private FragmentChannelShareListBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutCommonNothingBinding layoutNoData, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvChannelShare, @NonNull TitleBarCommonBinding titleBar) {
    this.rootView = rootView;
    this.layoutNoData = layoutNoData;
    this.pbLoading = pbLoading;
    this.rvChannelShare = rvChannelShare;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelShareListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // This id is written in camel case, unlike the others, so the layout must declare it with
      // exactly this spelling for R.id.rvChannelShare to exist.
      id = R.id.rvChannelShare;
      RecyclerView rvChannelShare = ViewBindings.findChildViewById(rootView, id);
      if (rvChannelShare == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);

      return new FragmentChannelShareListBinding((LinearLayout) rootView, binding_layoutNoData,
          pbLoading, rvChannelShare, binding_titleBar);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
