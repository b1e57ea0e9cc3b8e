/*
 * Binds a list screen with a ConstraintLayout root that mixes plain children (a TabLayout and a
 * ViewPager) with three included layouts: a title bar, a search component and an empty-state view.
 * Each include's root is found by ID, then passed to that layout's own bind, so this binding holds
 * nested binding objects for them. Lookups run in a fixed order, and the first absent ID, in this
 * layout or inside an include, stops binding with a NullPointerException.
 */
package com.selnotro.atwork.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentAppApplyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarCommonBinding titleAppApplyList;

  @NonNull
  public final TabLayout tlAppApplyList;

  @NonNull
  public final ComponentSearchBinding vAppApplySearchView;

  @NonNull
  public final LayoutCommonNothingBinding vNotData;

  @NonNull
  public final ViewPager vpAppApplyList;

  private FragmentAppApplyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBarCommonBinding titleAppApplyList, @NonNull TabLayout tlAppApplyList,
      @NonNull ComponentSearchBinding vAppApplySearchView, @NonNull LayoutCommonNothingBinding vNotData,
      @NonNull ViewPager vpAppApplyList) {
    this.rootView = rootView;
    this.titleAppApplyList = titleAppApplyList;
    this.tlAppApplyList = tlAppApplyList;
    this.vAppApplySearchView = vAppApplySearchView;
    this.vNotData = vNotData;
    this.vpAppApplyList = vpAppApplyList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppApplyListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This lookup is first, so a layout missing the title bar fails here before any other child
      // is checked.
      id = R.id.titleAppApplyList;
      View titleAppApplyList = ViewBindings.findChildViewById(rootView, id);
      if (titleAppApplyList == null) {
        break missingId;
      }
      // The nested bind validates the title bar's own children and throws its own exception if one
      // is absent, before this method looks at the tabs.
      TitleBarCommonBinding binding_titleAppApplyList = TitleBarCommonBinding.bind(titleAppApplyList);

      id = R.id.tlAppApplyList;
      TabLayout tlAppApplyList = ViewBindings.findChildViewById(rootView, id);
      if (tlAppApplyList == null) {
        break missingId;
      }

      id = R.id.vAppApplySearchView;
      View vAppApplySearchView = ViewBindings.findChildViewById(rootView, id);
      if (vAppApplySearchView == null) {
        break missingId;
      }
      // The search include is bound the same way. Its field holds a ComponentSearchBinding, so the
      // search widgets are reached through that object.
      ComponentSearchBinding binding_vAppApplySearchView = ComponentSearchBinding.bind(vAppApplySearchView);

      id = R.id.vNotData;
      View vNotData = ViewBindings.findChildViewById(rootView, id);
      if (vNotData == null) {
        break missingId;
      }
      // The empty-state include also becomes a nested binding. A missing child inside it fails in
      // LayoutCommonNothingBinding.bind, not on the error path below.
      LayoutCommonNothingBinding binding_vNotData = LayoutCommonNothingBinding.bind(vNotData);

      id = R.id.vpAppApplyList;
      ViewPager vpAppApplyList = ViewBindings.findChildViewById(rootView, id);
      if (vpAppApplyList == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. The three included layouts are passed as
      // bindings, and the tabs and pager are passed as views.
      return new FragmentAppApplyListBinding((ConstraintLayout) rootView, binding_titleAppApplyList,
          tlAppApplyList, binding_vAppApplySearchView, binding_vNotData, vpAppApplyList);
    }
    // id still holds whichever of this layout's IDs was last tried, so the message names the child
    // that is missing from this layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
