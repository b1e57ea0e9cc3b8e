/*
 * Gives typed access to the views of the item_multipart_message_detail_anno_file layout. Its root
 * is a ForegroundLinearLayout, and the root also serves as llAnnoFileRoot. inflate creates the
 * tree and calls bind. bind casts the root first, then resolves the comment label and the
 * ChatFileItemView in that order. The binding exposes all three views, and a missing child
 * produces an exception naming its id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView;

public final class ItemMultipartMessageDetailAnnoFileBinding implements ViewBinding {
  @NonNull
  private final ForegroundLinearLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns the cast root to it rather than
   * looking up a child.
   */
  @NonNull
  public final ForegroundLinearLayout llAnnoFileRoot;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final ChatFileItemView vChatFile;

  private ItemMultipartMessageDetailAnnoFileBinding(
      @NonNull ForegroundLinearLayout rootView, @NonNull ForegroundLinearLayout llAnnoFileRoot,
      @NonNull TextView tvComment, @NonNull ChatFileItemView vChatFile) {
    this.rootView = rootView;
    this.llAnnoFileRoot = llAnnoFileRoot;
    this.tvComment = tvComment;
    this.vChatFile = vChatFile;
  }

  @Override
  @NonNull
  public ForegroundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartMessageDetailAnnoFileBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets the parent's layout params apply without adding the view; addView
    // runs only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_multipart_message_detail_anno_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipartMessageDetailAnnoFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when both children exist.
      ForegroundLinearLayout llAnnoFileRoot = (ForegroundLinearLayout) rootView;

      // id is set before each search, so a break leaves it on the failing view; for example, if
      // tvComment is found but vChatFile is not, the message names vChatFile.
      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.vChatFile;
      ChatFileItemView vChatFile = ViewBindings.findChildViewById(rootView, id);
      if (vChatFile == null) {
        break missingId;
      }

      return new ItemMultipartMessageDetailAnnoFileBinding((ForegroundLinearLayout) rootView,
          llAnnoFileRoot, tvComment, vChatFile);
    }
    // getResourceName gives the readable id name for the NullPointerException message, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
