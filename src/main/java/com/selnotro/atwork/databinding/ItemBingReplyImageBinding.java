/*
 * Holds typed references to the views of one reply image item: the image itself, a delete icon, a
 * progress bar with its percentage text, a failure message and a re-upload label. inflate builds
 * the view tree and passes its root to bind, and bind can also be used on a root created
 * elsewhere. bind looks up all six children by ID once. It throws, naming the first missing ID,
 * instead of returning an incomplete binding.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_bing_reply_image.xml.
 */
public final class ItemBingReplyImageBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the item layout's root must be that type or binding
   * fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivReplyImage;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvFailedUploadInfo;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvReUpload;

  private ItemBingReplyImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDelete,
      @NonNull ImageView ivReplyImage,
      @NonNull ProgressBar pbProgress,
      @NonNull TextView tvFailedUploadInfo,
      @NonNull TextView tvProgress,
      @NonNull TextView tvReUpload) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivReplyImage = ivReplyImage;
    this.pbProgress = pbProgress;
    this.tvFailedUploadInfo = tvFailedUploadInfo;
    this.tvProgress = tvProgress;
    this.tvReUpload = tvReUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBingReplyImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBingReplyImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, is used only for layout parameters since attachToRoot is false.
    // Attaching by hand with attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_bing_reply_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBingReplyImageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go iv_delete, iv_reply_image, pb_progress, tv_failed_upload_info, tv_progress,
    // tv_re_upload. Because id is written before each search, the break leaves it on the first
    // view that returned null, and that name goes into the exception.
    missingId: {
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_reply_image;
      ImageView ivReplyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivReplyImage == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tv_failed_upload_info;
      TextView tvFailedUploadInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFailedUploadInfo == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_re_upload;
      TextView tvReUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvReUpload == null) {
        break missingId;
      }
      // Reached only when all six lookups found a view, so every field of the new instance is
      // non-null.
      return new ItemBingReplyImageBinding((LinearLayout) rootView, ivDelete, ivReplyImage, pbProgress, tvFailedUploadInfo, tvProgress, tvReUpload);
    }
    // Turns the numeric ID of the missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
