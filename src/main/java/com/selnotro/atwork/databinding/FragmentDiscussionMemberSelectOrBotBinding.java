/*
 * Holds typed references to the member-select-or-bot layout: a TabLayout, a ViewPager and a nested
 * title bar binding under a LinearLayout root. inflate builds the tree and passes it to bind,
 * which looks up the three ids in turn and throws naming the first one absent. A returned instance
 * has all three references non-null. Pairing the tabs with the pager is left to the caller.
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
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_discussion_member_select_or_bot.xml.
 */
public final class FragmentDiscussionMemberSelectOrBotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tlMemberSelectOrBot;

  /**
   * Held as a TitleBarCommonBinding, so callers reach the title bar's own views through it rather
   * than through a raw View.
   */
  @NonNull
  public final TitleBarCommonBinding vMemberSelectOrBotTitle;

  @NonNull
  public final ViewPager vpMemberSelectOrBot;

  private FragmentDiscussionMemberSelectOrBotBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tlMemberSelectOrBot,
      @NonNull TitleBarCommonBinding vMemberSelectOrBotTitle,
      @NonNull ViewPager vpMemberSelectOrBot) {
    this.rootView = rootView;
    this.tlMemberSelectOrBot = tlMemberSelectOrBot;
    this.vMemberSelectOrBotTitle = vMemberSelectOrBotTitle;
    this.vpMemberSelectOrBot = vpMemberSelectOrBot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionMemberSelectOrBotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionMemberSelectOrBotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout parameters; attaching is
    // done below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discussion_member_select_or_bot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionMemberSelectOrBotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tl_member_select_or_bot;
      TabLayout tlMemberSelectOrBot = ViewBindings.findChildViewById(rootView, id);
      if (tlMemberSelectOrBot == null) {
        break missingId;
      }

      id = R.id.v_member_select_or_bot_title;
      View vMemberSelectOrBotTitle = ViewBindings.findChildViewById(rootView, id);
      if (vMemberSelectOrBotTitle == null) {
        break missingId;
      }
      // The nested binding is built here, before the ViewPager lookup, so if
      // vp_member_select_or_bot is absent this binding is created and then dropped when bind
      // throws.
      TitleBarCommonBinding binding_vMemberSelectOrBotTitle = TitleBarCommonBinding.bind(vMemberSelectOrBotTitle);

      id = R.id.vp_member_select_or_bot;
      ViewPager vpMemberSelectOrBot = ViewBindings.findChildViewById(rootView, id);
      if (vpMemberSelectOrBot == null) {
        break missingId;
      }
      // The cast to LinearLayout comes after all lookups, so a root of the wrong class is reported
      // as ClassCastException, not as a missing id.
      return new FragmentDiscussionMemberSelectOrBotBinding((LinearLayout) rootView, tlMemberSelectOrBot, binding_vMemberSelectOrBotTitle, vpMemberSelectOrBot);
    }
    // id still holds the entry that broke out of the block, so the message names exactly the view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
