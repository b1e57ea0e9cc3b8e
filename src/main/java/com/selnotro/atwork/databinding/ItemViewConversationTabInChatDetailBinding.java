/*
 * Binds an item layout rooted in a LinearLayout that contains two ImageViews and a TextView.
 * inflate creates the tree from item_view_conversation_tab_in_chat_detail and passes it to bind.
 * bind looks up iv_folder_arrow, iv_icon and tv_name in that order. The first lookup that fails
 * stops the sequence and becomes the id named in the thrown exception; otherwise all three views
 * go to the private constructor.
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
 * Binding of res/layout/item_view_conversation_tab_in_chat_detail.xml.
 */
public final class ItemViewConversationTabInChatDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same LinearLayout that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFolderArrow;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  private ItemViewConversationTabInChatDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFolderArrow,
      @NonNull ImageView ivIcon,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivFolderArrow = ivFolderArrow;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewConversationTabInChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): nothing is attached and the root gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewConversationTabInChatDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is not left to the inflater; the root is added below, so the value handed to bind
    // is always the item root, never the parent.
    View root = inflater.inflate(R.layout.item_view_conversation_tab_in_chat_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewConversationTabInChatDetailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress; for example, if iv_folder_arrow is found
    // but iv_icon is not, the break leaves id equal to R.id.iv_icon.
    missingId: {
      id = R.id.iv_folder_arrow;
      ImageView ivFolderArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivFolderArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }
      // Arguments follow field order: folder arrow, icon, name.
      return new ItemViewConversationTabInChatDetailBinding((LinearLayout) rootView, ivFolderArrow, ivIcon, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned, so callers may use all three fields without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
