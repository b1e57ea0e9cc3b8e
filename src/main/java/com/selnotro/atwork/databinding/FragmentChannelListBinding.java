/*
 * Binds a LinearLayout screen made of a TabLayout, an included common title bar and a ViewPager.
 * bind resolves them in that order, wraps the title bar in its own TitleBarCommonBinding, and
 * throws naming the first missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentChannelListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout chanelTabLayout;

  /**
   * Holds the nested binding for the included title bar, not the title bar view itself.
   */
  @NonNull
  public final TitleBarCommonBinding titleBar;

  @NonNull
  public final ViewPager vpChannel;

  private FragmentChannelListBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout chanelTabLayout, @NonNull TitleBarCommonBinding titleBar,
      @NonNull ViewPager vpChannel) {
    this.rootView = rootView;
    this.chanelTabLayout = chanelTabLayout;
    this.titleBar = titleBar;
    this.vpChannel = vpChannel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.chanel_tabLayout;
      TabLayout chanelTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (chanelTabLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs before vp_channel is looked up, so a missing view inside the title bar is reported
      // even if the pager is also missing.
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);

      id = R.id.vp_channel;
      ViewPager vpChannel = ViewBindings.findChildViewById(rootView, id);
      if (vpChannel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. A root of another type fails with
      // ClassCastException only after all lookups have succeeded.
      return new FragmentChannelListBinding((LinearLayout) rootView, chanelTabLayout,
          binding_titleBar, vpChannel);
    }
    // id holds whichever of the three lookups returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
