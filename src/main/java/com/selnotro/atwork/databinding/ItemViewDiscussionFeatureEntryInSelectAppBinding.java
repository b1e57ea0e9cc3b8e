/*
 * Binds an item layout rooted in a LinearLayout that holds two ImageViews and a TextView. inflate
 * produces the view tree, and bind looks up iv_icon, iv_select and tv_name in order. bind returns
 * a binding only when all three are present. The fields are final and non-null, so a binding stays
 * tied to the one view tree it was built from.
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
 * Binding of res/layout/item_view_discussion_feature_entry_in_select_app.xml.
 */
public final class ItemViewDiscussionFeatureEntryInSelectAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvName;

  /**
   * Private; instances come only from bind, after each argument was checked for null.
   */
  private ItemViewDiscussionFeatureEntryInSelectAppBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon,
      @NonNull ImageView ivSelect,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivSelect = ivSelect;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewDiscussionFeatureEntryInSelectAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewDiscussionFeatureEntryInSelectAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only informs the root's layout params; attaching is handled by the
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_view_discussion_feature_entry_in_select_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewDiscussionFeatureEntryInSelectAppBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still naming that view; the return at the end
    // of the block is reached only when all three succeed.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }
      return new ItemViewDiscussionFeatureEntryInSelectAppBinding((LinearLayout) rootView, ivIcon, ivSelect, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field; the message carries the resource
    // name computed above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
