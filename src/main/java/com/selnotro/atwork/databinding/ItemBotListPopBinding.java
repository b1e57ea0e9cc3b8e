/*
 * Wraps the item_bot_list_pop layout and exposes its root LinearLayout, an image and a name text
 * view as fields. Inflating and binding an existing view share one route: the inflate overloads
 * create the view tree and pass it to bind. bind resolves the two children in order and throws if
 * one is absent.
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
 * Binding of res/layout/item_bot_list_pop.xml.
 */
public final class ItemBotListPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBot;

  @NonNull
  public final TextView tvBotName;

  private ItemBotListPopBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBot,
      @NonNull TextView tvBotName) {
    this.rootView = rootView;
    this.ivBot = ivBot;
    this.tvBotName = tvBotName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBotListPopBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBotListPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bot_list_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBotListPopBinding bind(@NonNull View rootView) {
    int id;
    // When break leaves this block, id still holds the ID of the lookup that failed. With iv_bot
    // present and tv_bot_name absent, the thrown message ends in the resource name of tv_bot_name.
    missingId: {
      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
        break missingId;
      }

      id = R.id.tv_bot_name;
      TextView tvBotName = ViewBindings.findChildViewById(rootView, id);
      if (tvBotName == null) {
        break missingId;
      }
      return new ItemBotListPopBinding((LinearLayout) rootView, ivBot, tvBotName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
