/*
 * Gives typed access to a note item made of an EmojiconEditText field and a number label under a
 * ConstraintLayout root. inflate builds the item from its layout and passes it to bind. bind finds
 * the edit field and then the number label by id and returns a holder with final fields. The first
 * child not found ends the search, and a NullPointerException names its resource id.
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
import com.rockerhieu.emojicon.EmojiconEditText;

public final class ItemDiscussionNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmojiconEditText edItemContent;

  @NonNull
  public final TextView tvItemNum;

  private ItemDiscussionNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmojiconEditText edItemContent, @NonNull TextView tvItemNum) {
    this.rootView = rootView;
    this.edItemContent = edItemContent;
    this.tvItemNum = tvItemNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscussionNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached hands bind the item itself rather than the parent; the parent only
    // supplies layout parameters unless attachToParent asks for the addView below.
    View root = inflater.inflate(R.layout.item_discussion_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscussionNoteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.edItemContent;
      EmojiconEditText edItemContent = ViewBindings.findChildViewById(rootView, id);
      if (edItemContent == null) {
        break missingId;
      }

      id = R.id.tvItemNum;
      TextView tvItemNum = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNum == null) {
        break missingId;
      }

      return new ItemDiscussionNoteBinding((ConstraintLayout) rootView, edItemContent, tvItemNum);
    }
    // id holds edItemContent or tvItemNum, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
