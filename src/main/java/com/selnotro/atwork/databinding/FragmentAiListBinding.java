/*
 * Binds a list screen with a LinearLayout root, and exposes a cover FrameLayout, an empty-state
 * TextView, a ProgressBar, a RecyclerView and an included common title bar. Plain children are
 * stored as found. The title bar's root is instead passed to TitleBarCommonBinding.bind and kept
 * as a nested binding. bind checks the children in declaration order, so if several are missing,
 * the exception names only the first one reached.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

public final class FragmentAiListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flCover;

  @NonNull
  public final TextView noDataView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvAis;

  /**
   * A nested binding, not a view. Its root view and its children are reached through this object.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  private FragmentAiListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flCover,
      @NonNull TextView noDataView, @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvAis,
      @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.flCover = flCover;
    this.noDataView = noDataView;
    this.pbLoading = pbLoading;
    this.rvAis = rvAis;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_cover;
      FrameLayout flCover = ViewBindings.findChildViewById(rootView, id);
      if (flCover == null) {
        break missingId;
      }

      id = R.id.no_data_view;
      TextView noDataView = ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_ais;
      RecyclerView rvAis = ViewBindings.findChildViewById(rootView, id);
      if (rvAis == null) {
        break missingId;
      }

      // The title bar comes last, so it is checked only after all four plain children exist, and
      // its own children are checked after that by the nested bind.
      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }
      // Failures inside TitleBarCommonBinding.bind surface as that class's own exception, naming
      // an ID inside the title bar rather than one in this layout.
      TitleBarCommonBinding binding_vTitleBarCommon = TitleBarCommonBinding.bind(vTitleBarCommon);

      // The root must be a LinearLayout. Otherwise the cast fails after all lookups have
      // succeeded.
      return new FragmentAiListBinding((LinearLayout) rootView, flCover, noDataView, pbLoading,
          rvAis, binding_vTitleBarCommon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
