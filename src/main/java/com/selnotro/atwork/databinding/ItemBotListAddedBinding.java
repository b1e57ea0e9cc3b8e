/*
 * Holds typed references to one added list item: an icon, a remove control, a title and a
 * description. inflate creates the view tree and hands its root to bind, which can also be called
 * on an existing root. bind resolves the four children by ID in a fixed order. It throws a
 * NullPointerException naming the first one not found, so it never returns an instance with a null
 * field.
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
 * Binding of res/layout/item_bot_list_added.xml.
 */
public final class ItemBotListAddedBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a root of another type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBot;

  /**
   * A LinearLayout found under its own ID inside the root, separate from rootView itself.
   */
  @NonNull
  public final LinearLayout llRemoveBot;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemBotListAddedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBot,
      @NonNull LinearLayout llRemoveBot,
      @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBot = ivBot;
    this.llRemoveBot = llRemoveBot;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBotListAddedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBotListAddedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout parameters. Attaching by hand
    // when attachToParent is true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_bot_list_added, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBotListAddedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. For example, with iv_bot and ll_remove_bot
    // present but tv_desc missing, the break leaves id on tv_desc and the exception names it.
    missingId: {
      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
        break missingId;
      }

      id = R.id.ll_remove_bot;
      LinearLayout llRemoveBot = ViewBindings.findChildViewById(rootView, id);
      if (llRemoveBot == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      return new ItemBotListAddedBinding((LinearLayout) rootView, ivBot, llRemoveBot, tvDesc, tvTitle);
    }
    // Reached only through a break; converts the stored ID into its resource name so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
