/*
 * Binds the item_bot_list_select layout, a root LinearLayout holding two image views and a name
 * text view, each stored in a final public field. The layout is inflated unattached and then
 * optionally added to a parent. bind then looks up iv_bot, iv_bot_select and tv_bot_name in that
 * order and builds the binding only if all three are found.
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
 * Binding of res/layout/item_bot_list_select.xml.
 */
public final class ItemBotListSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBot;

  @NonNull
  public final ImageView ivBotSelect;

  @NonNull
  public final TextView tvBotName;

  private ItemBotListSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBot,
      @NonNull ImageView ivBotSelect,
      @NonNull TextView tvBotName) {
    this.rootView = rootView;
    this.ivBot = ivBot;
    this.ivBotSelect = ivBotSelect;
    this.tvBotName = tvBotName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBotListSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBotListSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so this call returns the item root. Attaching by hand afterwards
    // lets bind work on that root in both cases, and it requires a non-null parent.
    View root = inflater.inflate(R.layout.item_bot_list_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBotListSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so the exception after the block reports the first
    // absent view. Once one lookup fails, the later views are not searched.
    missingId: {
      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
        break missingId;
      }

      id = R.id.iv_bot_select;
      ImageView ivBotSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivBotSelect == null) {
        break missingId;
      }

      id = R.id.tv_bot_name;
      TextView tvBotName = ViewBindings.findChildViewById(rootView, id);
      if (tvBotName == null) {
        break missingId;
      }
      return new ItemBotListSelectBinding((LinearLayout) rootView, ivBot, ivBotSelect, tvBotName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
