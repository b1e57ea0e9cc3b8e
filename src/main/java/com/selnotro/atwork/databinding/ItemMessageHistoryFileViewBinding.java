/*
 * Holds typed references to item_message_history_file_view: a LinearLayoutCompat root, the ivCover
 * image, the rl_content_area RelativeLayout, the tvTime and tvTitle text views, and vRoot. inflate
 * builds the layout and passes it to bind. bind looks up the four children in that order, aliases
 * the root as vRoot, and throws naming the first child it cannot find.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemMessageHistoryFileViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final RelativeLayout rlContentArea;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Same object as rootView; getRoot and vRoot return the identical LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat vRoot;

  private ItemMessageHistoryFileViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivCover, @NonNull RelativeLayout rlContentArea, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull LinearLayoutCompat vRoot) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.rlContentArea = rlContentArea;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryFileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; a true attachToParent adds the view below and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_message_history_file_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryFileViewBinding bind(@NonNull View rootView) {
    // The first missing child view ends the lookup; its id is reported in the exception.
    int id;
    // Lookup order is ivCover, rl_content_area, tvTime, tvTitle; with both tvTime and tvTitle
    // absent, only tvTime is reported.
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.rl_content_area;
      RelativeLayout rlContentArea = ViewBindings.findChildViewById(rootView, id);
      if (rlContentArea == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // vRoot is taken from the root without a lookup, so it cannot trigger the missing-id path; a
      // root that is not a LinearLayoutCompat throws ClassCastException here.
      LinearLayoutCompat vRoot = (LinearLayoutCompat) rootView;

      return new ItemMessageHistoryFileViewBinding((LinearLayoutCompat) rootView, ivCover,
          rlContentArea, tvTime, tvTitle, vRoot);
    }
    // For a missing content area this yields e.g. "com.selnotro.atwork:id/rl_content_area".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
