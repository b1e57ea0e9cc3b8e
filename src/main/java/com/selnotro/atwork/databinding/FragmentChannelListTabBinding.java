/*
 * Binds a ConstraintLayout screen with an included layout, a ProgressBar and a RecyclerView. bind
 * looks them up in that order and wraps the included layout in LayoutCommonNothingBinding. It
 * throws naming the first missing id, so a returned binding has all three set.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentChannelListTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the layout included under R.id.layout_no_data; its own views are reached
   * through it.
   */
  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvChannel;

  private FragmentChannelListTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutCommonNothingBinding layoutNoData, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvChannel) {
    this.rootView = rootView;
    this.layoutNoData = layoutNoData;
    this.pbLoading = pbLoading;
    this.rvChannel = rvChannel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelListTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      // Binding the included layout here checks its inner children before pb_loading and
      // rvChannel. An exception from the nested bind leaves this method directly.
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rvChannel;
      RecyclerView rvChannel = ViewBindings.findChildViewById(rootView, id);
      if (rvChannel == null) {
        break missingId;
      }

      // Only the nested binding is stored; the raw included view is not kept.
      return new FragmentChannelListTabBinding((ConstraintLayout) rootView, binding_layoutNoData,
          pbLoading, rvChannel);
    }
    // Built from the id that the failed lookup left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
