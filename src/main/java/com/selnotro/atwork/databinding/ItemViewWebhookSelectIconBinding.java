/*
 * Binds an item layout rooted in a LinearLayout that holds a plain View and an ImageView. inflate
 * builds the tree, and bind looks up bg_select and then iv_avatar. bind returns a binding only
 * when both are found and otherwise throws with the first missing id's resource name.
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
 * Binding of res/layout/item_view_webhook_select_icon.xml.
 */
public final class ItemViewWebhookSelectIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so any view class with this id passes the lookup and callers get only View
   * methods.
   */
  @NonNull
  public final View bgSelect;

  @NonNull
  public final ImageView ivAvatar;

  private ItemViewWebhookSelectIconBinding(@NonNull LinearLayout rootView,
      @NonNull View bgSelect,
      @NonNull ImageView ivAvatar) {
    this.rootView = rootView;
    this.bgSelect = bgSelect;
    this.ivAvatar = ivAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewWebhookSelectIconBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewWebhookSelectIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent informs the root's layout params only; the addView below does the attach and requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_view_webhook_select_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewWebhookSelectIconBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out with id left at that view, for example R.id.bg_select when the
    // first lookup fails, so iv_avatar is not searched.
    missingId: {
      id = R.id.bg_select;
      View bgSelect = ViewBindings.findChildViewById(rootView, id);
      if (bgSelect == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }
      return new ItemViewWebhookSelectIconBinding((LinearLayout) rootView, bgSelect, ivAvatar);
    }
    // Turns that id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
