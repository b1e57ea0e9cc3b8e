/*
 * Holds typed references to item_message_history_gif_view: a RelativeLayout root, the flGif
 * FrameLayout, two ImageViews (ivGif and ivTagGif) and tvTime. inflate creates the layout and
 * hands it to bind, which resolves flGif, ivGif, ivTagGif and tvTime in that order and returns the
 * holder only if all four exist.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemMessageHistoryGifViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flGif;

  @NonNull
  public final ImageView ivGif;

  @NonNull
  public final ImageView ivTagGif;

  @NonNull
  public final TextView tvTime;

  private ItemMessageHistoryGifViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flGif, @NonNull ImageView ivGif, @NonNull ImageView ivTagGif,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.flGif = flGif;
    this.ivGif = ivGif;
    this.ivTagGif = ivTagGif;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryGifViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached with parent's layout params; it is added to parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_history_gif_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryGifViewBinding bind(@NonNull View rootView) {
    // The first missing child view ends the lookup; its id is reported in the exception.
    int id;
    // Each miss breaks out with id set to the failing lookup, so later children are not searched;
    // e.g. if ivGif is absent, ivTagGif and tvTime are never looked up.
    missingId: {
      id = R.id.flGif;
      FrameLayout flGif = ViewBindings.findChildViewById(rootView, id);
      if (flGif == null) {
        break missingId;
      }

      id = R.id.ivGif;
      ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.ivTagGif;
      ImageView ivTagGif = ViewBindings.findChildViewById(rootView, id);
      if (ivTagGif == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a RelativeLayout.
      return new ItemMessageHistoryGifViewBinding((RelativeLayout) rootView, flGif, ivGif, ivTagGif,
          tvTime);
    }
    // Reached only through a break; the message carries the full resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
