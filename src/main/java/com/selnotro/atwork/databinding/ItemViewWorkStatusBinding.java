/*
 * Binds an item layout whose root is a ConstraintLayout and which holds a Group, two ImageViews
 * and four TextViews. Three inflate overloads lead to bind, which looks up seven views in a fixed
 * order and builds the binding only if every one is found. The first missing id is named in the
 * thrown exception. The one-argument inflate leaves the root detached, the two-argument one always
 * attaches it to the given parent, and the three-argument one attaches only when asked.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_view_work_status.xml.
 */
public final class ItemViewWorkStatusBinding implements ViewBinding {
  /**
   * A ConstraintLayout, and bind casts to that type, so a layout whose root is any other class
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is found by id like the other views; changing its visibility changes
   * the visibility of the views it references.
   */
  @NonNull
  public final Group groupWorkStatusSelecting;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivIconWorkStatus;

  @NonNull
  public final TextView tvMessageNotificationStatus;

  @NonNull
  public final TextView tvReply;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvTitleWorkStatus;

  private ItemViewWorkStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupWorkStatusSelecting,
      @NonNull ImageView ivDelete,
      @NonNull ImageView ivIconWorkStatus,
      @NonNull TextView tvMessageNotificationStatus,
      @NonNull TextView tvReply,
      @NonNull TextView tvSetting,
      @NonNull TextView tvTitleWorkStatus) {
    this.rootView = rootView;
    this.groupWorkStatusSelecting = groupWorkStatusSelecting;
    this.ivDelete = ivDelete;
    this.ivIconWorkStatus = ivIconWorkStatus;
    this.tvMessageNotificationStatus = tvMessageNotificationStatus;
    this.tvReply = tvReply;
    this.tvSetting = tvSetting;
    this.tvTitleWorkStatus = tvTitleWorkStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewWorkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewWorkStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; attaching is done below with addView, so bind always receives
    // the item root itself.
    View root = inflater.inflate(R.layout.item_view_work_status, parent, false);
    // With attachToParent true, parent must be non-null for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Inflates the item into [parent], the item view that hosts it (the item view's own layout). */
  @NonNull
  public static ItemViewWorkStatusBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Always attaches, so the root is a child of parent once this returns; parent is annotated
    // non-null here, which the addView step needs.
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static ItemViewWorkStatusBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups share this exit, and id is set before each; a missing tv_reply, for example,
    // leaves id at R.id.tv_reply, and tv_setting and tv_title_work_status are not searched.
    missingId: {
      id = R.id.group_work_status_selecting;
      Group groupWorkStatusSelecting = ViewBindings.findChildViewById(rootView, id);
      if (groupWorkStatusSelecting == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_icon_work_status;
      ImageView ivIconWorkStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivIconWorkStatus == null) {
        break missingId;
      }

      id = R.id.tv_message_notification_status;
      TextView tvMessageNotificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageNotificationStatus == null) {
        break missingId;
      }

      id = R.id.tv_reply;
      TextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_title_work_status;
      TextView tvTitleWorkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleWorkStatus == null) {
        break missingId;
      }
      // Arguments follow field order; the root is cast to ConstraintLayout, matching getRoot.
      return new ItemViewWorkStatusBinding((ConstraintLayout) rootView, groupWorkStatusSelecting, ivDelete, ivIconWorkStatus, tvMessageNotificationStatus, tvReply, tvSetting, tvTitleWorkStatus);
    }
    // Converts the failing id to its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning a partial binding, so all seven fields are non-null on any
    // binding this returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
