/*
 * Gives typed access to the root LinearLayout and four child views of the item_bot_list_not_added
 * layout. Both inflate overloads end in bind. bind looks up each child by ID and throws a
 * NullPointerException naming the first ID it cannot find, so a binding that exists always has
 * every field set.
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
 * Binding of res/layout/item_bot_list_not_added.xml.
 */
public final class ItemBotListNotAddedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddBot;

  @NonNull
  public final ImageView ivBot;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemBotListNotAddedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAddBot,
      @NonNull ImageView ivBot,
      @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAddBot = ivAddBot;
    this.ivBot = ivBot;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBotListNotAddedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBotListNotAddedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false returns the layout's own root, with layout params
    // fitted to parent, rather than parent itself. addView then attaches it, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bot_list_not_added, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBotListNotAddedBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup, break jumps to the error path while id still holds the ID just tried.
    // For example, if iv_add_bot resolves but iv_bot does not, the message names iv_bot.
    missingId: {
      id = R.id.iv_add_bot;
      ImageView ivAddBot = ViewBindings.findChildViewById(rootView, id);
      if (ivAddBot == null) {
        break missingId;
      }

      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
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
      // This cast runs only after all four lookups succeed, and it throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ItemBotListNotAddedBinding((LinearLayout) rootView, ivAddBot, ivBot, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
