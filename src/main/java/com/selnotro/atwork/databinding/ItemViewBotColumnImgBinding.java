/*
 * Binds an item layout rooted in a LinearLayout that holds one ImageView, exposed as ivBot. The
 * constructor is private, so every instance comes from inflate or bind. bind checks that the
 * ImageView exists before building the binding.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_view_bot_column_img.xml.
 */
public final class ItemViewBotColumnImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBot;

  /**
   * Private so that every instance comes from bind, which has already checked the ImageView
   * argument.
   */
  private ItemViewBotColumnImgBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBot) {
    this.rootView = rootView;
    this.ivBot = ivBot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewBotColumnImgBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewBotColumnImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent argument shapes the root's layout params; attaching is done separately below with
    // addView.
    View root = inflater.inflate(R.layout.item_view_bot_column_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewBotColumnImgBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a null lookup breaks out with id still set, skipping the return and falling
    // through to the throw.
    missingId: {
      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
        break missingId;
      }
      return new ItemViewBotColumnImgBinding((LinearLayout) rootView, ivBot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, so a layout that drops or renames iv_bot is reported
    // at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
