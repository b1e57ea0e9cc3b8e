/*
 * Binds the search message content item. inflate creates its RelativeLayout root, and bind
 * resolves seventeen child views by ID into one holder whose public fields callers use directly.
 * The fields include separate groups for file content and link content, alongside the name, time
 * and message text views. bind checks the IDs in field order and stops at the first one missing,
 * so it returns either a holder with every view found or an exception.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;

import eightbitlab.com.blurview.BlurView;

/**
 * Every field is final and assigned once in the constructor, so a holder's view references do not
 * change after bind returns. Binding a different root needs a new instance.
 */
public final class ItemSearchMessageContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final RelativeLayout groupFileMessageContent;

  @NonNull
  public final RelativeLayout groupLinkMessageContent;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivLinkImg;

  @NonNull
  public final ImageView ivMessageFileType;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPosMessage;

  @NonNull
  public final LinearLayout llFunc;

  @NonNull
  public final MediumBoldTextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvLinkSummary;

  @NonNull
  public final TextView tvLinkTitle;

  @NonNull
  public final TextView tvMessageContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final RelativeLayout viewTop;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument was
   * found. The parameter order must match the call at the end of bind.
   */
  private ItemSearchMessageContentBinding(@NonNull RelativeLayout rootView,
      @NonNull BlurView blurView, @NonNull RelativeLayout groupFileMessageContent,
      @NonNull RelativeLayout groupLinkMessageContent, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivLinkImg, @NonNull ImageView ivMessageFileType, @NonNull ImageView ivMore,
      @NonNull ImageView ivPosMessage, @NonNull LinearLayout llFunc,
      @NonNull MediumBoldTextView tvFileName, @NonNull TextView tvFileSize,
      @NonNull TextView tvLinkSummary, @NonNull TextView tvLinkTitle,
      @NonNull TextView tvMessageContent, @NonNull TextView tvName, @NonNull TextView tvTime,
      @NonNull RelativeLayout viewTop) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.groupFileMessageContent = groupFileMessageContent;
    this.groupLinkMessageContent = groupLinkMessageContent;
    this.ivAvatar = ivAvatar;
    this.ivLinkImg = ivLinkImg;
    this.ivMessageFileType = ivMessageFileType;
    this.ivMore = ivMore;
    this.ivPosMessage = ivPosMessage;
    this.llFunc = llFunc;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvLinkSummary = tvLinkSummary;
    this.tvLinkTitle = tvLinkTitle;
    this.tvMessageContent = tvMessageContent;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchMessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root the parent's layout parameters without
    // adding it. The explicit addView below attaches it only when asked, and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_search_message_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchMessageContentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id. When a view is absent, the break jumps past the
    // return with id still naming that view, and the code after the block turns it into the
    // exception message.
    missingId: {
      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.group_file_message_content;
      RelativeLayout groupFileMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (groupFileMessageContent == null) {
        break missingId;
      }

      id = R.id.group_link_message_content;
      RelativeLayout groupLinkMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (groupLinkMessageContent == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_link_img;
      ImageView ivLinkImg = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkImg == null) {
        break missingId;
      }

      id = R.id.iv_message_file_type;
      ImageView ivMessageFileType = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageFileType == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_pos_message;
      ImageView ivPosMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivPosMessage == null) {
        break missingId;
      }

      id = R.id.ll_func;
      LinearLayout llFunc = ViewBindings.findChildViewById(rootView, id);
      if (llFunc == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      // The file name view is typed as MediumBoldTextView. A view of another class under
      // tv_file_name makes this assignment throw ClassCastException rather than break out of the
      // block.
      MediumBoldTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_link_summary;
      TextView tvLinkSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkSummary == null) {
        break missingId;
      }

      id = R.id.tv_link_title;
      TextView tvLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkTitle == null) {
        break missingId;
      }

      id = R.id.tv_message_content;
      TextView tvMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.view_top;
      RelativeLayout viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The root itself must be a RelativeLayout
      // for this cast.
      return new ItemSearchMessageContentBinding((RelativeLayout) rootView, blurView,
          groupFileMessageContent, groupLinkMessageContent, ivAvatar, ivLinkImg, ivMessageFileType,
          ivMore, ivPosMessage, llFunc, tvFileName, tvFileSize, tvLinkSummary, tvLinkTitle,
          tvMessageContent, tvName, tvTime, viewTop);
    }
    // For example, a layout without iv_more breaks out with id equal to R.id.iv_more. The
    // exception message then ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
