/*
 * Binds an item layout rooted in a LinearLayout holding a plain View, an ImageView and three
 * TextViews. Both inflate overloads end in bind, which looks up done_diver, iv_icon,
 * tv_additional, tv_info and tv_name in that order. It builds the binding only when all five are
 * found. Otherwise it throws with the resource name of the first missing one, so no returned
 * binding has a null field.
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
 * Binding of res/layout/item_view_discussion_feature_entry_in_chat_detail.xml.
 */
public final class ItemViewDiscussionFeatureEntryInChatDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup, and callers get only
   * View methods on it.
   */
  @NonNull
  public final View doneDiver;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAdditional;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  private ItemViewDiscussionFeatureEntryInChatDetailBinding(@NonNull LinearLayout rootView,
      @NonNull View doneDiver,
      @NonNull ImageView ivIcon,
      @NonNull TextView tvAdditional,
      @NonNull TextView tvInfo,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.doneDiver = doneDiver;
    this.ivIcon = ivIcon;
    this.tvAdditional = tvAdditional;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewDiscussionFeatureEntryInChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached with a null parent; the caller is responsible for adding it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewDiscussionFeatureEntryInChatDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed with attachToRoot false so the root's layout attributes are resolved
    // against it without attaching; attaching follows below.
    View root = inflater.inflate(R.layout.item_view_discussion_feature_entry_in_chat_detail, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewDiscussionFeatureEntryInChatDetailBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups share one exit: any null result breaks here with id left at that view's id, so
    // a missing tv_info leaves id at R.id.tv_info even though done_diver, iv_icon and
    // tv_additional were found.
    missingId: {
      id = R.id.done_diver;
      View doneDiver = ViewBindings.findChildViewById(rootView, id);
      if (doneDiver == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_additional;
      TextView tvAdditional = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditional == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }
      // The cast requires the layout root to be a LinearLayout; another root type throws
      // ClassCastException instead of the missing-id error.
      return new ItemViewDiscussionFeatureEntryInChatDetailBinding((LinearLayout) rootView, doneDiver, ivIcon, tvAdditional, tvInfo, tvName);
    }
    // Converts the id from the failing step into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
