/*
 * Wraps the service main layout, whose root is a LinearLayout. It exposes a title bar typed as
 * View, a nested binding for the top include, a TabLayout and a ViewPager. inflate builds the tree
 * and passes its root to bind. bind looks up the four children in declaration order and throws on
 * the first missing one. Each successful call returns a new wrapper whose fields stay fixed.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_service_main.xml.
 */
public final class FragmentServiceMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a plain View, so no particular view class is required under this ID.
   */
  @NonNull
  public final View titleBar;

  /**
   * Holds the nested binding of the top include, through which that include's children are
   * accessed.
   */
  @NonNull
  public final ViewServiceMainTopBinding vTopView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentServiceMainBinding(@NonNull LinearLayout rootView, @NonNull View titleBar,
      @NonNull ViewServiceMainTopBinding vTopView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.vTopView = vTopView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching is done by the addView call, so
    // parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_service_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceMainBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. On a break, the error names the view that was not found, for
    // example tab_layout if only that view is absent.
    missingId: {
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.v_top_view;
      View vTopView = ViewBindings.findChildViewById(rootView, id);
      if (vTopView == null) {
        break missingId;
      }
      // The top include is bound before tab_layout and view_pager are looked up.
      ViewServiceMainTopBinding binding_vTopView = ViewServiceMainTopBinding.bind(vTopView);

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      // Requires the root to be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentServiceMainBinding((LinearLayout) rootView, titleBar, binding_vTopView,
          tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
