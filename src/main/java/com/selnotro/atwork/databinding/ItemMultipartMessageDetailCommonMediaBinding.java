/*
 * Exposes the root LinearLayout of item_multipart_message_detail_common_media together with an
 * icon image and title and content text views. The one inflate method builds the tree under an
 * optional parent and passes it to bind. bind resolves the three children by ID and throws a
 * NullPointerException naming the first it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_multipart_message_detail_common_media.xml.
 */
public final class ItemMultipartMessageDetailCommonMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIconFlag;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvContent;

  private ItemMultipartMessageDetailCommonMediaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIconFlag, @NonNull TextView tvTitle, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivIconFlag = ivIconFlag;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartMessageDetailCommonMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root, not parent. parent still supplies
    // layout params, and it must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_multipart_message_detail_common_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipartMessageDetailCommonMediaBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so the error after this block names the one that failed.
    // With iv_icon_flag and tv_title present but tv_content absent, the message reports
    // tv_content.
    missingId: {
      id = R.id.iv_icon_flag;
      ImageView ivIconFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivIconFlag == null) {
        break missingId;
      }
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }
      return new ItemMultipartMessageDetailCommonMediaBinding((LinearLayout) rootView, ivIconFlag, tvTitle, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
