/*
 * Gives typed access to the views of the item_message_history_micro_video_view layout. inflate
 * creates the tree unattached, optionally adds it to the parent, and hands the root to bind. bind
 * checks the children in the order ffMicroVideo, ivVideoThumbnail, tvTime, then casts the root to
 * RelativeLayout. The result holds all four references, with the root reachable both through
 * getRoot and vRoot. A missing child ends in a NullPointerException whose message names that
 * child's id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;

public final class ItemMessageHistoryMicroVideoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout ffMicroVideo;

  @NonNull
  public final RoundImageView ivVideoThumbnail;

  @NonNull
  public final TextView tvTime;

  /**
   * This refers to the same RelativeLayout that getRoot returns, because bind fills both from the
   * one root view.
   */
  @NonNull
  public final RelativeLayout vRoot;

  private ItemMessageHistoryMicroVideoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout ffMicroVideo, @NonNull RoundImageView ivVideoThumbnail,
      @NonNull TextView tvTime, @NonNull RelativeLayout vRoot) {
    this.rootView = rootView;
    this.ffMicroVideo = ffMicroVideo;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.tvTime = tvTime;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryMicroVideoViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only informs the layout params, so the view is not added
    // twice when attachToParent then calls addView; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_message_history_micro_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryMicroVideoViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set;
    // for example, if the first two children resolve but tvTime does not, the exception names
    // tvTime.
    missingId: {
      id = R.id.ffMicroVideo;
      FrameLayout ffMicroVideo = ViewBindings.findChildViewById(rootView, id);
      if (ffMicroVideo == null) {
        break missingId;
      }

      id = R.id.ivVideoThumbnail;
      RoundImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // This throws ClassCastException if the inflated root is not a RelativeLayout.
      RelativeLayout vRoot = (RelativeLayout) rootView;

      return new ItemMessageHistoryMicroVideoViewBinding((RelativeLayout) rootView, ffMicroVideo,
          ivVideoThumbnail, tvTime, vRoot);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message, and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
