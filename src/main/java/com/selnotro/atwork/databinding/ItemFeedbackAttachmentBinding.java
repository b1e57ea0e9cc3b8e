/*
 * Inflates or binds a feedback attachment item, a RelativeLayout that holds an attachment image, a
 * play icon and a remove icon, and exposes those views as final fields. inflate builds the view
 * from item_feedback_attachment and then delegates to bind, which finds each child by id and
 * throws a NullPointerException naming the first one it cannot find. The root view is exposed
 * twice, through getRoot and through rlItem.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

@SuppressWarnings("NullableProblems")
public final class ItemFeedbackAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final W6sIconicImageView ivAttachment;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final W6sIconicImageView ivRemove;

  /**
   * The same object as rootView, because bind assigns the root itself to this field instead of
   * looking it up.
   */
  @NonNull
  public final RelativeLayout rlItem;

  private ItemFeedbackAttachmentBinding(@NonNull RelativeLayout rootView,
      @NonNull W6sIconicImageView ivAttachment, @NonNull ImageView ivPlay,
      @NonNull W6sIconicImageView ivRemove, @NonNull RelativeLayout rlItem) {
    this.rootView = rootView;
    this.ivAttachment = ivAttachment;
    this.ivPlay = ivPlay;
    this.ivRemove = ivRemove;
    this.rlItem = rlItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to that parent, while false
    // defers the attach so that it happens only on request.
    View root = inflater.inflate(R.layout.item_feedback_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackAttachmentBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_attachment;
      W6sIconicImageView ivAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      W6sIconicImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      // Taken from the root itself rather than from findChildViewById, which only searches the
      // root's descendants and would return null for the root.
      RelativeLayout rlItem = (RelativeLayout) rootView;

      return new ItemFeedbackAttachmentBinding((RelativeLayout) rootView, ivAttachment, ivPlay,
          ivRemove, rlItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
