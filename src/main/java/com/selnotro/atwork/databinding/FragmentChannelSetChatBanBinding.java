/*
 * Holds typed references to the views of a layout rooted in a ConstraintLayout that contains a
 * search box, a member RecyclerView, a switch with its label and tip, and two included
 * sub-layouts. The static bind method is the only way to build one. It looks up each required
 * child of an already inflated root, wraps the included layouts in their own bindings, and passes
 * everything to the private constructor. If any required id is absent, bind throws instead of
 * returning a partly filled object.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

public final class FragmentChannelSetChatBanBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy. bind casts the view it receives to ConstraintLayout, so a root of
   * any other type fails with ClassCastException once all ids have been found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final W6sIconicImageView ivIconClear;

  @NonNull
  public final W6sIconicImageView ivIconSearch;

  @NonNull
  public final Layer layerAllMembersChatBan;

  /**
   * Binding of an included layout rather than a view. Its own children, and its root via
   * getRoot(), are reached through this object.
   */
  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView rvMemberList;

  @NonNull
  public final WorkplusSwitchCompat swAllMembersChatBan;

  @NonNull
  public final TextView tvAllMembersChatBan;

  @NonNull
  public final TextView tvDiscussionBanAllMembersChatTip;

  @NonNull
  public final TextView tvSearchHint;

  @NonNull
  public final TitleBarCommonBinding vTitlebarCommon;

  /**
   * Private so that instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private FragmentChannelSetChatBanBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearchContent, @NonNull W6sIconicImageView ivIconClear,
      @NonNull W6sIconicImageView ivIconSearch, @NonNull Layer layerAllMembersChatBan,
      @NonNull LayoutCommonNothingBinding layoutNoData, @NonNull LinearLayout llSearch,
      @NonNull RecyclerView rvMemberList, @NonNull WorkplusSwitchCompat swAllMembersChatBan,
      @NonNull TextView tvAllMembersChatBan, @NonNull TextView tvDiscussionBanAllMembersChatTip,
      @NonNull TextView tvSearchHint, @NonNull TitleBarCommonBinding vTitlebarCommon) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.ivIconClear = ivIconClear;
    this.ivIconSearch = ivIconSearch;
    this.layerAllMembersChatBan = layerAllMembersChatBan;
    this.layoutNoData = layoutNoData;
    this.llSearch = llSearch;
    this.rvMemberList = rvMemberList;
    this.swAllMembersChatBan = swAllMembersChatBan;
    this.tvAllMembersChatBan = tvAllMembersChatBan;
    this.tvDiscussionBanAllMembersChatTip = tvDiscussionBanAllMembersChatTip;
    this.tvSearchHint = tvSearchHint;
    this.vTitlebarCommon = vTitlebarCommon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Maps an already inflated view tree onto this class and does not inflate anything itself. It
   * either returns a fully populated binding or throws NullPointerException.
   */
  @NonNull
  public static FragmentChannelSetChatBanBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so when one returns null the break leaves this block with
    // that id still set, and the code after the block reports it. Only the first missing id is
    // reported: if iv_icon_clear and ll_search were both absent, the message names iv_icon_clear
    // because the ll_search lookup never runs.
    missingId: {
      id = R.id.et_search_content;
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.iv_icon_clear;
      W6sIconicImageView ivIconClear = ViewBindings.findChildViewById(rootView, id);
      if (ivIconClear == null) {
        break missingId;
      }

      id = R.id.iv_icon_search;
      W6sIconicImageView ivIconSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSearch == null) {
        break missingId;
      }

      id = R.id.layer_all_members_chat_ban;
      Layer layerAllMembersChatBan = ViewBindings.findChildViewById(rootView, id);
      if (layerAllMembersChatBan == null) {
        break missingId;
      }

      id = R.id.layout_no_data;
      // Included layouts are fetched as plain View because only their bindings are stored. The
      // nested bind on the next line may throw for an id missing inside the included layout,
      // separately from the checks here.
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.rv_member_list;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.sw_all_members_chat_ban;
      WorkplusSwitchCompat swAllMembersChatBan = ViewBindings.findChildViewById(rootView, id);
      if (swAllMembersChatBan == null) {
        break missingId;
      }

      id = R.id.tv_all_members_chat_ban;
      TextView tvAllMembersChatBan = ViewBindings.findChildViewById(rootView, id);
      if (tvAllMembersChatBan == null) {
        break missingId;
      }

      id = R.id.tv_discussion_ban_all_members_chat_tip;
      TextView tvDiscussionBanAllMembersChatTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscussionBanAllMembersChatTip == null) {
        break missingId;
      }

      id = R.id.tv_search_hint;
      TextView tvSearchHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHint == null) {
        break missingId;
      }

      id = R.id.v_titlebar_common;
      View vTitlebarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitlebarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitlebarCommon = TitleBarCommonBinding.bind(vTitlebarCommon);

      return new FragmentChannelSetChatBanBinding((ConstraintLayout) rootView, etSearchContent,
          ivIconClear, ivIconSearch, layerAllMembersChatBan, binding_layoutNoData, llSearch,
          rvMemberList, swAllMembersChatBan, tvAllMembersChatBan, tvDiscussionBanAllMembersChatTip,
          tvSearchHint, binding_vTitlebarCommon);
    }
    // getResourceName turns the numeric id into its readable resource name, in the form
    // package:type/entry, so the message identifies which layout id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
