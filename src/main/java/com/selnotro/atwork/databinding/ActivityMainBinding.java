/*
 * Binds the main screen layout: inflates R.layout.activity_main, or takes a root that is already
 * inflated, and resolves each required child view by id into a public final field. inflate never
 * lets the inflater attach the view; it adds the root to the parent itself when asked, then hands
 * the root to bind. bind checks the ids one at a time and stops at the first one not found,
 * turning that id into a resource name for the thrown NullPointerException. The root must be a
 * DrawerLayout, which serves both as getRoot() and as dlMainRoot.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velbevan.workplus.ui.component.BottomSheetLayout;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.federation.component.FederationsView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot(); bind stores the same object here and
   * in dlMainRoot, so both references point to one DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomSheetLayout bslMoreTabContainerLayout;

  @NonNull
  public final CoordinatorLayout clMainContent;

  @NonNull
  public final DrawerLayout dlMainRoot;

  @NonNull
  public final FloatingActionButton fabMain;

  @NonNull
  public final FrameLayout frameMoreTabFragment;

  @NonNull
  public final LinearLayout homeTabLayout;

  @NonNull
  public final ImageView ivBottomLine;

  @NonNull
  public final ImageView ivUpdateCancel;

  @NonNull
  public final ImageView ivUpdateLogo;

  @NonNull
  public final ViewPager2 mainViewpager;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlMoreTabsLayout;

  @NonNull
  public final RelativeLayout rlUpdateNotice;

  @NonNull
  public final MediumBoldTextView tvUpdateNotice;

  /**
   * Holds a nested binding rather than a view: bind finds the v_fab_main_bottom_pop view and
   * passes it to LayoutFabBottomPopBinding.bind, so its child views are reached through this
   * object.
   */
  @NonNull
  public final LayoutFabBottomPopBinding vFabMainBottomPop;

  @NonNull
  public final FederationsView vFederation;

  @NonNull
  public final View viewMoreTabsTopHoldLayout;

  /**
   * Private, so every instance comes from bind, which passes views only after all lookups have
   * succeeded; the constructor just stores them.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomSheetLayout bslMoreTabContainerLayout,
      @NonNull CoordinatorLayout clMainContent, @NonNull DrawerLayout dlMainRoot,
      @NonNull FloatingActionButton fabMain, @NonNull FrameLayout frameMoreTabFragment,
      @NonNull LinearLayout homeTabLayout, @NonNull ImageView ivBottomLine,
      @NonNull ImageView ivUpdateCancel, @NonNull ImageView ivUpdateLogo,
      @NonNull ViewPager2 mainViewpager, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlMoreTabsLayout, @NonNull RelativeLayout rlUpdateNotice,
      @NonNull MediumBoldTextView tvUpdateNotice, @NonNull LayoutFabBottomPopBinding vFabMainBottomPop,
      @NonNull FederationsView vFederation, @NonNull View viewMoreTabsTopHoldLayout) {
    this.rootView = rootView;
    this.bslMoreTabContainerLayout = bslMoreTabContainerLayout;
    this.clMainContent = clMainContent;
    this.dlMainRoot = dlMainRoot;
    this.fabMain = fabMain;
    this.frameMoreTabFragment = frameMoreTabFragment;
    this.homeTabLayout = homeTabLayout;
    this.ivBottomLine = ivBottomLine;
    this.ivUpdateCancel = ivUpdateCancel;
    this.ivUpdateLogo = ivUpdateLogo;
    this.mainViewpager = mainViewpager;
    this.rlContent = rlContent;
    this.rlMoreTabsLayout = rlMoreTabsLayout;
    this.rlUpdateNotice = rlUpdateNotice;
    this.tvUpdateNotice = tvUpdateNotice;
    this.vFabMainBottomPop = vFabMainBottomPop;
    this.vFederation = vFederation;
    this.viewMoreTabsTopHoldLayout = viewMoreTabsTopHoldLayout;
  }

  /**
   * Narrows the ViewBinding return type to DrawerLayout, so callers get drawer methods without a
   * cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is not attached and, having no parent, gets no
   * LayoutParams from its layout_ attributes.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false; a non-null parent is still passed so that parent
    // generates LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is done by hand here, so a caller passing true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a missing view throws when the root is already inside the
    // parent.
    return bind(root);
  }

  /**
   * Works on any view already inflated from activity_main; the view must be a DrawerLayout,
   * because it is cast twice below.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that was not
    // found, and the code after the block reads it.
    int id;
    missingId: {
      id = R.id.bsl_more_tab_container_layout;
      // Each lookup searches beneath rootView; on null, the break skips every later lookup and
      // jumps to the throw, so only the first missing id is reported.
      BottomSheetLayout bslMoreTabContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bslMoreTabContainerLayout == null) {
        break missingId;
      }

      id = R.id.cl_main_content;
      CoordinatorLayout clMainContent = ViewBindings.findChildViewById(rootView, id);
      if (clMainContent == null) {
        break missingId;
      }

      // No lookup here, because the root itself is the drawer. A root of another type fails this
      // cast with ClassCastException, but only after bsl_more_tab_container_layout and
      // cl_main_content were found.
      DrawerLayout dlMainRoot = (DrawerLayout) rootView;

      id = R.id.fab_main;
      FloatingActionButton fabMain = ViewBindings.findChildViewById(rootView, id);
      if (fabMain == null) {
        break missingId;
      }

      id = R.id.frame_more_tab_fragment;
      FrameLayout frameMoreTabFragment = ViewBindings.findChildViewById(rootView, id);
      if (frameMoreTabFragment == null) {
        break missingId;
      }

      id = R.id.home_tab_layout;
      LinearLayout homeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeTabLayout == null) {
        break missingId;
      }

      id = R.id.iv_bottom_line;
      ImageView ivBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLine == null) {
        break missingId;
      }

      id = R.id.iv_update_cancel;
      ImageView ivUpdateCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateCancel == null) {
        break missingId;
      }

      id = R.id.iv_update_logo;
      ImageView ivUpdateLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateLogo == null) {
        break missingId;
      }

      id = R.id.main_viewpager;
      ViewPager2 mainViewpager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewpager == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_more_tabs_layout;
      RelativeLayout rlMoreTabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlMoreTabsLayout == null) {
        break missingId;
      }

      id = R.id.rl_update_notice;
      RelativeLayout rlUpdateNotice = ViewBindings.findChildViewById(rootView, id);
      if (rlUpdateNotice == null) {
        break missingId;
      }

      id = R.id.tv_update_notice;
      MediumBoldTextView tvUpdateNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNotice == null) {
        break missingId;
      }

      id = R.id.v_fab_main_bottom_pop;
      View vFabMainBottomPop = ViewBindings.findChildViewById(rootView, id);
      if (vFabMainBottomPop == null) {
        break missingId;
      }
      // The nested bind runs at this point in the order, before v_federation and
      // view_more_tabs_top_hold_layout are looked up.
      LayoutFabBottomPopBinding vFabMainBottomPopBinding = LayoutFabBottomPopBinding.bind(vFabMainBottomPop);

      id = R.id.v_federation;
      FederationsView vFederation = ViewBindings.findChildViewById(rootView, id);
      if (vFederation == null) {
        break missingId;
      }

      id = R.id.view_more_tabs_top_hold_layout;
      View viewMoreTabsTopHoldLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreTabsTopHoldLayout == null) {
        break missingId;
      }

      // Reached only when all 16 lookups found a view; rootView is cast again for the root field
      // and is the same object as dlMainRoot.
      return new ActivityMainBinding((DrawerLayout) rootView, bslMoreTabContainerLayout,
          clMainContent, dlMainRoot, fabMain, frameMoreTabFragment, homeTabLayout, ivBottomLine,
          ivUpdateCancel, ivUpdateLogo, mainViewpager, rlContent, rlMoreTabsLayout, rlUpdateNotice,
          tvUpdateNotice, vFabMainBottomPopBinding, vFederation, viewMoreTabsTopHoldLayout);
    }
    // Turns the failed id into its resource name. For example, with fab_main absent, id still
    // holds R.id.fab_main and the name ends in id/fab_main.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
