/*
 * Binds a ConstraintLayout screen holding a RecyclerView, a Layer helper, a label and an included
 * common title bar. bind looks up the four required children in order. The title bar is not stored
 * as a raw view but wrapped in its own TitleBarCommonBinding, so callers reach its inner views
 * through that nested binding. Any missing view ends in a NullPointerException naming its id.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

public final class FragmentChannelAdminManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Layer layerChannelMembers;

  @NonNull
  public final RecyclerView rvMemberList;

  @NonNull
  public final TextView tvChannelMembersBannedLabel;

  /**
   * A nested binding rather than a View; its root is the view found under R.id.v_titlebar_common.
   */
  @NonNull
  public final TitleBarCommonBinding vTitlebarCommon;

  private FragmentChannelAdminManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Layer layerChannelMembers, @NonNull RecyclerView rvMemberList,
      @NonNull TextView tvChannelMembersBannedLabel, @NonNull TitleBarCommonBinding vTitlebarCommon) {
    this.rootView = rootView;
    this.layerChannelMembers = layerChannelMembers;
    this.rvMemberList = rvMemberList;
    this.tvChannelMembersBannedLabel = tvChannelMembersBannedLabel;
    this.vTitlebarCommon = vTitlebarCommon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelAdminManagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.layer_channel_members;
      Layer layerChannelMembers = ViewBindings.findChildViewById(rootView, id);
      if (layerChannelMembers == null) {
        break missingId;
      }

      id = R.id.rv_member_list;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.tv_channel_members_banned_label;
      TextView tvChannelMembersBannedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelMembersBannedLabel == null) {
        break missingId;
      }

      id = R.id.v_titlebar_common;
      // Looked up as a plain View because only the nested binding below needs it.
      View vTitlebarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitlebarCommon == null) {
        break missingId;
      }
      // The nested bind checks the title bar's own children. If one is missing it throws its own
      // exception, which leaves this method before the outer binding is built.
      TitleBarCommonBinding binding_vTitlebarCommon = TitleBarCommonBinding.bind(vTitlebarCommon);

      // The raw title bar view is not passed on; only its binding is stored.
      return new FragmentChannelAdminManagerBinding((ConstraintLayout) rootView,
          layerChannelMembers, rvMemberList, tvChannelMembersBannedLabel, binding_vTitlebarCommon);
    }
    // Reached only from a break, with id naming the child of this layout that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
