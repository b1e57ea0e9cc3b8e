/*
 * Binds a favorite file-detail layout: a ForegroundLinearLayout root with a cover image, a file
 * content row, comment, name, reply and title labels, and a divider. inflate creates the tree,
 * using parent only for layout parameters, adds it to parent on request, and passes the root to
 * bind. bind checks each child in field order and returns one holder of final references; the
 * first child not found stops it with an exception naming that ID. llChatLeftContent is not a
 * separate child but the root itself.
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

import com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout;
import com.selnotro.atwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public final class ComponentFavoriteReferenceAnnoFileDetailBinding implements ViewBinding {
  @NonNull
  private final ForegroundLinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ForegroundLinearLayout llChatLeftContent;

  @NonNull
  public final LinearLayout llFileContent;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final EmojiconTextView tvReply;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDivider;

  private ComponentFavoriteReferenceAnnoFileDetailBinding(@NonNull ForegroundLinearLayout rootView,
      @NonNull ImageView ivCover, @NonNull ForegroundLinearLayout llChatLeftContent,
      @NonNull LinearLayout llFileContent, @NonNull TextView tvComment, @NonNull TextView tvName,
      @NonNull EmojiconTextView tvReply, @NonNull TextView tvTitle, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.llChatLeftContent = llChatLeftContent;
    this.llFileContent = llFileContent;
    this.tvComment = tvComment;
    this.tvName = tvName;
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
  public static ComponentFavoriteReferenceAnnoFileDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root; parent must be non-null whenever
    // attachToParent is true because it is dereferenced below.
    View root = inflater.inflate(R.layout.component_favorite_reference_anno_file_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFavoriteReferenceAnnoFileDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go cover, file content, comment, name, reply, title, divider, with id rewritten
      // before each so the error reports the earliest absent one.
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // Set from the root without a lookup, so it is the object getRoot returns and leaves id
      // unchanged; a root that is not a ForegroundLinearLayout makes this cast throw a
      // ClassCastException instead of the missing-view error.
      ForegroundLinearLayout llChatLeftContent = (ForegroundLinearLayout) rootView;

      id = R.id.llFileContent;
      LinearLayout llFileContent = ViewBindings.findChildViewById(rootView, id);
      if (llFileContent == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvReply;
      // The generic lookup's result is assigned to EmojiconTextView, so a view of another class
      // under this ID fails with a ClassCastException rather than being reported as missing.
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

      return new ComponentFavoriteReferenceAnnoFileDetailBinding((ForegroundLinearLayout) rootView,
          ivCover, llChatLeftContent, llFileContent, tvComment, tvName, tvReply, tvTitle, vDivider);
    }
    // Only a failed lookup reaches here; id still holds that lookup's ID, e.g. a missing divider
    // puts the divider's resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
