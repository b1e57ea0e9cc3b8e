/*
 * Binds the image item layout: an image, a count label and a cover image, each held in a final
 * field. inflate creates the tree and passes it to bind. bind looks up the three views in a fixed
 * order and stops at the first one that is missing.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;

public final class ViewBingImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView ivBingImageItem;

  @NonNull
  public final TextView tvBingImageGalleryNum;

  @NonNull
  public final RoundImageView vCover;

  private ViewBingImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView ivBingImageItem, @NonNull TextView tvBingImageGalleryNum,
      @NonNull RoundImageView vCover) {
    this.rootView = rootView;
    this.ivBingImageItem = ivBingImageItem;
    this.tvBingImageGalleryNum = tvBingImageGalleryNum;
    this.vCover = vCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for layout params, and attaching happens below. A null parent
    // combined with attachToParent set to true therefore throws at addView.
    View root = inflater.inflate(R.layout.view_bing_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBingImageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so breaking out leaves id naming the view that was
    // not found. For example, if the count label is absent, id holds R.id.tvBingImageGalleryNum
    // and the vCover lookup never runs.
    missingId: {
      id = R.id.ivBingImageItem;
      RoundImageView ivBingImageItem = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBingImageItem == null) {
        break missingId;
      }

      id = R.id.tvBingImageGalleryNum;
      TextView tvBingImageGalleryNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBingImageGalleryNum == null) {
        break missingId;
      }

      id = R.id.vCover;
      RoundImageView vCover = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (vCover == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ViewBingImageItemBinding((ConstraintLayout) rootView, ivBingImageItem,
          tvBingImageGalleryNum, vCover);
    }
    // getResourceName turns the numeric ID into its resource name, so the exception message shows
    // a readable ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
