/*
 * Gives typed access to the views of the item_multipart_message_detail_anno_image layout. inflate
 * creates the tree and delegates to bind. bind casts the ForegroundLinearLayout root and keeps it
 * both as rootView and llAnnoFileRoot. It then resolves the image RecyclerView and the comment
 * label in that order. The first child that cannot be found is named in the thrown exception.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout;
import com.selnotro.atwork.R;

public final class ItemMultipartMessageDetailAnnoImageBinding implements ViewBinding {
  @NonNull
  private final ForegroundLinearLayout rootView;

  /**
   * This is the root itself, the same reference getRoot returns; it is not a separate child view.
   */
  @NonNull
  public final ForegroundLinearLayout llAnnoFileRoot;

  @NonNull
  public final RecyclerView rvImageContent;

  @NonNull
  public final TextView tvComment;

  private ItemMultipartMessageDetailAnnoImageBinding(
      @NonNull ForegroundLinearLayout rootView, @NonNull ForegroundLinearLayout llAnnoFileRoot,
      @NonNull RecyclerView rvImageContent, @NonNull TextView tvComment) {
    this.rootView = rootView;
    this.llAnnoFileRoot = llAnnoFileRoot;
    this.rvImageContent = rvImageContent;
    this.tvComment = tvComment;
  }

  @Override
  @NonNull
  public ForegroundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartMessageDetailAnnoImageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added to parent only when attachToParent is true;
    // in that case parent must be non-null.
    View root = inflater.inflate(R.layout.item_multipart_message_detail_anno_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipartMessageDetailAnnoImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before the lookups, so a root that is not a ForegroundLinearLayout fails
      // with ClassCastException before any id is checked.
      ForegroundLinearLayout llAnnoFileRoot = (ForegroundLinearLayout) rootView;

      id = R.id.rvImageContent;
      // If rvImageContent is missing, the break leaves id on R.id.rvImageContent, so the message
      // names the list even if tvComment would also be missing.
      RecyclerView rvImageContent = ViewBindings.findChildViewById(rootView, id);
      if (rvImageContent == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      return new ItemMultipartMessageDetailAnnoImageBinding((ForegroundLinearLayout) rootView,
          llAnnoFileRoot, rvImageContent, tvComment);
    }
    // id still holds the failing view's id here, and getResourceName turns it into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
