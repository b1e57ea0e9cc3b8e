/*
 * Wraps a screen with a ConstraintLayout root. It resembles FragmentSearchBingBinding but adds a
 * ConstraintLayout and one more TextView, for nine child references in all, including nested
 * bindings for the no-data component and the search bar. inflate builds the layout and passes it
 * to bind, and bind can also be called on an existing view. bind looks up the nine children in a
 * fixed order and throws on the first one missing, so a built instance has every field set.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout;
import com.velbevan.workplus.ui.component.databinding.ComponentNoDataBinding;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.search.component.searchVoice.SearchVoiceFloatView;

/**
 * Binding class for layout R.layout.fragment_search_task.
 */
public final class FragmentSearchTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KeyboardRelativeLayout rlSearchWelcome;

  @NonNull
  public final ConstraintLayout rlTopTab;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final TextView tvSearchTaskRang;

  @NonNull
  public final TextView tvSearchTip;

  @NonNull
  public final TextView tvTaskTab;

  @NonNull
  public final ComponentNoDataBinding vNoData;

  @NonNull
  public final TitleBarNewSearchBinding vSearchBar;

  @NonNull
  public final SearchVoiceFloatView vSearchVoiceFloatView;

  /**
   * Private, so instances come only from bind once all nine lookups have succeeded.
   */
  private FragmentSearchTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull KeyboardRelativeLayout rlSearchWelcome, @NonNull ConstraintLayout rlTopTab,
      @NonNull RecyclerView rvSearchResults, @NonNull TextView tvSearchTaskRang,
      @NonNull TextView tvSearchTip, @NonNull TextView tvTaskTab,
      @NonNull ComponentNoDataBinding vNoData, @NonNull TitleBarNewSearchBinding vSearchBar,
      @NonNull SearchVoiceFloatView vSearchVoiceFloatView) {
    this.rootView = rootView;
    this.rlSearchWelcome = rlSearchWelcome;
    this.rlTopTab = rlTopTab;
    this.rvSearchResults = rvSearchResults;
    this.tvSearchTaskRang = tvSearchTaskRang;
    this.tvSearchTip = tvSearchTip;
    this.tvTaskTab = tvTaskTab;
    this.vNoData = vNoData;
    this.vSearchBar = vSearchBar;
    this.vSearchVoiceFloatView = vSearchVoiceFloatView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent's layout params apply without adding the
    // view. When attachToParent is true, parent must not be null because addView is then called on
    // it, and bind runs after the view is attached.
    View root = inflater.inflate(R.layout.fragment_search_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchTaskBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, and a break leaves it on the first missing view. For example,
    // if only tvTaskTab is absent, the first five checks pass, id holds R.id.tvTaskTab, and the
    // no-data, search bar and voice views are never looked up.
    missingId: {
      id = R.id.rl_search_welcome;
      KeyboardRelativeLayout rlSearchWelcome = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchWelcome == null) {
        break missingId;
      }

      id = R.id.rlTopTab;
      ConstraintLayout rlTopTab = ViewBindings.findChildViewById(rootView, id);
      if (rlTopTab == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.tvSearchTaskRang;
      TextView tvSearchTaskRang = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTaskRang == null) {
        break missingId;
      }

      id = R.id.tvSearchTip;
      TextView tvSearchTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTip == null) {
        break missingId;
      }

      id = R.id.tvTaskTab;
      TextView tvTaskTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTab == null) {
        break missingId;
      }

      id = R.id.v_no_data;
      View vNoData = ViewBindings.findChildViewById(rootView, id);
      if (vNoData == null) {
        break missingId;
      }
      // Wrapped in ComponentNoDataBinding immediately, before the search bar and voice view are
      // checked.
      ComponentNoDataBinding binding_vNoData = ComponentNoDataBinding.bind(vNoData);

      id = R.id.v_search_bar;
      View vSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (vSearchBar == null) {
        break missingId;
      }
      // Uses the same nested binding type as the title bar in FragmentSearchChatContentBinding,
      // reached here through vSearchBar.
      TitleBarNewSearchBinding binding_vSearchBar = TitleBarNewSearchBinding.bind(vSearchBar);

      id = R.id.v_search_voice_float_view;
      SearchVoiceFloatView vSearchVoiceFloatView = ViewBindings.findChildViewById(rootView, id);
      if (vSearchVoiceFloatView == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; any other root type throws ClassCastException after
      // every child was found.
      return new FragmentSearchTaskBinding((ConstraintLayout) rootView, rlSearchWelcome, rlTopTab,
          rvSearchResults, tvSearchTaskRang, tvSearchTip, tvTaskTab, binding_vNoData,
          binding_vSearchBar, vSearchVoiceFloatView);
    }
    // Reached only through a break; getResourceName gives the full name of the failed id for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
