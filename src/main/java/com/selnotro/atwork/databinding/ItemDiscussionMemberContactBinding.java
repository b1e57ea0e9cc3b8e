/*
 * Holds the RelativeLayout root of item_discussion_member_contact and its three child views as
 * fields. The single inflate method takes the parent and an attach flag. It and direct calls to
 * bind both resolve the children by ID and throw a NullPointerException that names the first
 * absent one.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

/** The avatar, name and remove button of a member cell in a group's member grid. */
public final class ItemDiscussionMemberContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivRemoveMember;

  private ItemDiscussionMemberContactBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull TextView tvName, @NonNull ImageView ivRemoveMember) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvName = tvName;
    this.ivRemoveMember = ivRemoveMember;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscussionMemberContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, because otherwise addView is called on
    // it. Inflating unattached keeps the returned view the item root that bind expects.
    View root = inflater.inflate(R.layout.item_discussion_member_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscussionMemberContactBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run avatar, name, then remove button. If tv_name is absent, id equals R.id.tv_name
    // at the break and the message carries that name, while iv_remove_member is never searched.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }
      id = R.id.iv_remove_member;
      ImageView ivRemoveMember = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveMember == null) {
        break missingId;
      }
      // The cast happens after all lookups, so a wrong root type surfaces as a ClassCastException
      // rather than the missing-view error.
      return new ItemDiscussionMemberContactBinding((RelativeLayout) rootView, ivAvatar, tvName, ivRemoveMember);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
