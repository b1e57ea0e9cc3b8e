/*
 * Binds a favorite image-detail layout with a reference area: a ForegroundLinearLayout root
 * holding a nested ForegroundLinearLayout, an image list, comment, reply and title labels, and a
 * divider. inflate builds the tree, using parent only for layout parameters, adds it when asked,
 * and hands the root to bind. Here llAnnoFileRoot is a child found by ID, while llChatLeftContent
 * is the root itself. Each lookup that misses ends binding with an exception naming that view.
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
import com.rockerhieu.emojicon.EmojiconTextView;

public final class ComponentFavoriteReferenceAnnoImageDetailBinding implements ViewBinding {
  @NonNull
  private final ForegroundLinearLayout rootView;

  @NonNull
  public final ForegroundLinearLayout llAnnoFileRoot;

  @NonNull
  public final ForegroundLinearLayout llChatLeftContent;

  @NonNull
  public final RecyclerView rvImageContent;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final EmojiconTextView tvReply;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDivider;

  private ComponentFavoriteReferenceAnnoImageDetailBinding(@NonNull ForegroundLinearLayout rootView,
      @NonNull ForegroundLinearLayout llAnnoFileRoot,
      @NonNull ForegroundLinearLayout llChatLeftContent, @NonNull RecyclerView rvImageContent,
      @NonNull TextView tvComment, @NonNull EmojiconTextView tvReply, @NonNull TextView tvTitle,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.llAnnoFileRoot = llAnnoFileRoot;
    this.llChatLeftContent = llChatLeftContent;
    this.rvImageContent = rvImageContent;
    this.tvComment = tvComment;
    this.tvReply = tvReply;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ForegroundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFavoriteReferenceAnnoImageDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters, but it must be non-null whenever
    // attachToParent is true because the add below calls it.
    View root = inflater.inflate(R.layout.component_favorite_reference_anno_image_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFavoriteReferenceAnnoImageDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llAnnoFileRoot;
      // This is a descendant found by ID, not the root, so it can be missing and is checked first;
      // id already holds its value if the break is taken.
      ForegroundLinearLayout llAnnoFileRoot = ViewBindings.findChildViewById(rootView, id);
      if (llAnnoFileRoot == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so it is the same object getRoot returns and cannot
      // trigger the missing-view error; a root of another type throws a ClassCastException here.
      ForegroundLinearLayout llChatLeftContent = (ForegroundLinearLayout) rootView;

      id = R.id.rvImageContent;
      RecyclerView rvImageContent = ViewBindings.findChildViewById(rootView, id);
      if (rvImageContent == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvReply;
      // Assigning the generic result to EmojiconTextView means a view of another class under this
      // ID fails with a ClassCastException rather than a missing-view error.
      EmojiconTextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ComponentFavoriteReferenceAnnoImageDetailBinding((ForegroundLinearLayout) rootView,
          llAnnoFileRoot, llChatLeftContent, rvImageContent, tvComment, tvReply, tvTitle, vDivider);
    }
    // Only lookups reach here, and id then holds the ID just tried; for example, a missing divider
    // puts the divider's resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
