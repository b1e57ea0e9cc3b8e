/*
 * Holds typed references to item_message_history_article_view: a RelativeLayout root, a cover
 * image, content and time TextViews, and vRoot. inflate builds the layout and passes it to bind,
 * which checks ivCover, tvContent and tvTime in that order and throws naming the first one
 * missing.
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

public final class ItemMessageHistoryArticleViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  /**
   * Refers to the same RelativeLayout as rootView; bind fills both from the one root view.
   */
  @NonNull
  public final RelativeLayout vRoot;

  private ItemMessageHistoryArticleViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCover, @NonNull TextView tvContent, @NonNull TextView tvTime,
      @NonNull RelativeLayout vRoot) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attachment happens only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_history_article_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryArticleViewBinding bind(@NonNull View rootView) {
    // The first missing child view ends the lookup; its id is reported in the exception.
    int id;
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // vRoot needs no lookup because it is the root itself, so it can never be the missing id
      // reported below.
      RelativeLayout vRoot = (RelativeLayout) rootView;

      // Passes the root twice, once as rootView and once as vRoot; a root that is not a
      // RelativeLayout has already thrown ClassCastException at the cast above.
      return new ItemMessageHistoryArticleViewBinding((RelativeLayout) rootView, ivCover, tvContent,
          tvTime, vRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
