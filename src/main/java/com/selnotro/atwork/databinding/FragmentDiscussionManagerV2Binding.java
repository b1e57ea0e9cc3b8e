/*
 * Holds typed references to fourteen child views of the manager-v2 layout: a plain View, two
 * LinearLayouts, four RelativeLayouts, two WorkplusSwitchCompat switches, four TextViews and a
 * nested title bar binding. inflate creates the tree and passes it to bind. bind resolves the ids
 * in the order the fields are declared and stops at the first one it cannot find. A returned
 * instance therefore has all fourteen references filled, and a failed bind yields no instance at
 * all.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_discussion_manager_v2.xml.
 */
public final class FragmentDiscussionManagerV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id, and callers get only
   * View methods unless they cast.
   */
  @NonNull
  public final View exitGroup;

  @NonNull
  public final LinearLayout llDiscussionApp;

  @NonNull
  public final LinearLayout llDiscussionMemberTag;

  @NonNull
  public final RelativeLayout rlChatManager;

  @NonNull
  public final RelativeLayout rlOwnerOnlyAdd;

  @NonNull
  public final RelativeLayout rlSetChatBan;

  @NonNull
  public final RelativeLayout rlTransferOwner;

  /**
   * The generic lookup result is cast to WorkplusSwitchCompat when bind assigns it, so a different
   * widget under this id fails with ClassCastException rather than the missing-view error;
   * swSetChatPrivatelyBan behaves the same way.
   */
  @NonNull
  public final WorkplusSwitchCompat sbCanMemberHandle;

  @NonNull
  public final WorkplusSwitchCompat swSetChatPrivatelyBan;

  @NonNull
  public final TextView tvMemberTab;

  @NonNull
  public final TextView tvOwnerOnlyAdd;

  @NonNull
  public final TextView tvSetChatBan;

  @NonNull
  public final TextView tvSetChatPrivatelyBan;

  /**
   * Built by passing the found view to TitleBarCommonBinding.bind as the last step before
   * construction, so it exists only once the thirteen other lookups have succeeded.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  /**
   * Private, so instances come only from bind, and that is what makes the non-null annotations on
   * the fields hold.
   */
  private FragmentDiscussionManagerV2Binding(@NonNull LinearLayout rootView,
      @NonNull View exitGroup,
      @NonNull LinearLayout llDiscussionApp,
      @NonNull LinearLayout llDiscussionMemberTag,
      @NonNull RelativeLayout rlChatManager,
      @NonNull RelativeLayout rlOwnerOnlyAdd,
      @NonNull RelativeLayout rlSetChatBan,
      @NonNull RelativeLayout rlTransferOwner,
      @NonNull WorkplusSwitchCompat sbCanMemberHandle,
      @NonNull WorkplusSwitchCompat swSetChatPrivatelyBan,
      @NonNull TextView tvMemberTab,
      @NonNull TextView tvOwnerOnlyAdd,
      @NonNull TextView tvSetChatBan,
      @NonNull TextView tvSetChatPrivatelyBan,
      @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.exitGroup = exitGroup;
    this.llDiscussionApp = llDiscussionApp;
    this.llDiscussionMemberTag = llDiscussionMemberTag;
    this.rlChatManager = rlChatManager;
    this.rlOwnerOnlyAdd = rlOwnerOnlyAdd;
    this.rlSetChatBan = rlSetChatBan;
    this.rlTransferOwner = rlTransferOwner;
    this.sbCanMemberHandle = sbCanMemberHandle;
    this.swSetChatPrivatelyBan = swSetChatPrivatelyBan;
    this.tvMemberTab = tvMemberTab;
    this.tvOwnerOnlyAdd = tvOwnerOnlyAdd;
    this.tvSetChatBan = tvSetChatBan;
    this.tvSetChatPrivatelyBan = tvSetChatPrivatelyBan;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  /**
   * Returns the same object bind received after its cast, so views reached through the fields are
   * descendants of this root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionManagerV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionManagerV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here; passing attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_discussion_manager_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionManagerV2Binding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first and then looks it up among rootView's descendants; a null result
    // breaks out with id still naming that view. For example, if rl_set_chat_ban is absent, the
    // four lookups before it succeed, id holds that entry and the message reports it.
    missingId: {
      id = R.id.exit_group;
      View exitGroup = ViewBindings.findChildViewById(rootView, id);
      if (exitGroup == null) {
        break missingId;
      }

      id = R.id.ll_discussion_app;
      LinearLayout llDiscussionApp = ViewBindings.findChildViewById(rootView, id);
      if (llDiscussionApp == null) {
        break missingId;
      }

      id = R.id.ll_discussion_member_tag;
      LinearLayout llDiscussionMemberTag = ViewBindings.findChildViewById(rootView, id);
      if (llDiscussionMemberTag == null) {
        break missingId;
      }

      id = R.id.rl_chat_manager;
      RelativeLayout rlChatManager = ViewBindings.findChildViewById(rootView, id);
      if (rlChatManager == null) {
        break missingId;
      }

      id = R.id.rl_owner_only_add;
      RelativeLayout rlOwnerOnlyAdd = ViewBindings.findChildViewById(rootView, id);
      if (rlOwnerOnlyAdd == null) {
        break missingId;
      }

      id = R.id.rl_set_chat_ban;
      RelativeLayout rlSetChatBan = ViewBindings.findChildViewById(rootView, id);
      if (rlSetChatBan == null) {
        break missingId;
      }

      id = R.id.rl_transfer_owner;
      RelativeLayout rlTransferOwner = ViewBindings.findChildViewById(rootView, id);
      if (rlTransferOwner == null) {
        break missingId;
      }

      id = R.id.sb_can_member_handle;
      WorkplusSwitchCompat sbCanMemberHandle = ViewBindings.findChildViewById(rootView, id);
      if (sbCanMemberHandle == null) {
        break missingId;
      }

      id = R.id.sw_set_chat_privately_ban;
      WorkplusSwitchCompat swSetChatPrivatelyBan = ViewBindings.findChildViewById(rootView, id);
      if (swSetChatPrivatelyBan == null) {
        break missingId;
      }

      id = R.id.tv_member_tab;
      TextView tvMemberTab = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberTab == null) {
        break missingId;
      }

      id = R.id.tv_owner_only_add;
      TextView tvOwnerOnlyAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnerOnlyAdd == null) {
        break missingId;
      }

      id = R.id.tv_set_chat_ban;
      TextView tvSetChatBan = ViewBindings.findChildViewById(rootView, id);
      if (tvSetChatBan == null) {
        break missingId;
      }

      id = R.id.tv_set_chat_privately_ban;
      TextView tvSetChatPrivatelyBan = ViewBindings.findChildViewById(rootView, id);
      if (tvSetChatPrivatelyBan == null) {
        break missingId;
      }

      // This lookup comes last, so if it fails none of the views found earlier is kept.
      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitleBarCommon = TitleBarCommonBinding.bind(vTitleBarCommon);
      return new FragmentDiscussionManagerV2Binding((LinearLayout) rootView, exitGroup, llDiscussionApp, llDiscussionMemberTag, rlChatManager, rlOwnerOnlyAdd, rlSetChatBan, rlTransferOwner, sbCanMemberHandle, swSetChatPrivatelyBan, tvMemberTab, tvOwnerOnlyAdd, tvSetChatBan, tvSetChatPrivatelyBan, binding_vTitleBarCommon);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
