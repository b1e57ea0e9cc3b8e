/*
 * Holds typed references to the admin-manager layout's views: the LinearLayout root, a member
 * RecyclerView, a label TextView and a nested title bar binding. inflate builds the view tree and
 * passes it to bind, and bind can also be called on a tree that already exists. bind finds each
 * required id in turn and throws before building anything if one is absent, so every public field
 * of a returned instance is non-null.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_discussion_admin_manager.xml.
 */
public final class FragmentDiscussionAdminManagerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout, so the layout's top element
   * must stay a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMemberList;

  @NonNull
  public final TextView tvDiscussionMembersBannedLabel;

  /**
   * Exposes the included title bar through its own binding rather than as a raw View; that binding
   * is built only after both other lookups have succeeded.
   */
  @NonNull
  public final TitleBarCommonBinding vTitlebarCommon;

  private FragmentDiscussionAdminManagerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMemberList,
      @NonNull TextView tvDiscussionMembersBannedLabel,
      @NonNull TitleBarCommonBinding vTitlebarCommon) {
    this.rootView = rootView;
    this.rvMemberList = rvMemberList;
    this.tvDiscussionMembersBannedLabel = tvDiscussionMembersBannedLabel;
    this.vTitlebarCommon = vTitlebarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionAdminManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionAdminManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters; attaching
    // happens below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discussion_admin_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionAdminManagerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break out of this block it still holds the first id
    // that was not found, and the exception message names that id.
    missingId: {
      id = R.id.rv_member_list;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.tv_discussion_members_banned_label;
      TextView tvDiscussionMembersBannedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscussionMembersBannedLabel == null) {
        break missingId;
      }

      id = R.id.v_titlebar_common;
      View vTitlebarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitlebarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitlebarCommon = TitleBarCommonBinding.bind(vTitlebarCommon);
      return new FragmentDiscussionAdminManagerBinding((LinearLayout) rootView, rvMemberList, tvDiscussionMembersBannedLabel, binding_vTitlebarCommon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
