/*
 * Gives typed access to a conversation tab item with a round head image, a nested RecyclerView
 * list and a bold title, all under a LinearLayout root. inflate builds the item and passes it to
 * bind, which looks up the head image, list and title in that order and returns a holder with
 * final fields. Lookups stop at the first child not found, and a NullPointerException reports its
 * resource name. No adapter or layout manager is set on the list by this code.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.CustomRoundImageView;

public final class ItemConversationTabAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRoundImageView ivHead;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final MediumBoldTextView tvTitle;

  private ItemConversationTabAddBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRoundImageView ivHead, @NonNull RecyclerView rvList,
      @NonNull MediumBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.rvList = rvList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationTabAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes root the item itself, so bind gets the LinearLayout it casts; the
    // parent is still passed so its layout parameters are used.
    View root = inflater.inflate(R.layout.item_conversation_tab_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationTabAddBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.iv_head;
      CustomRoundImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MediumBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemConversationTabAddBinding((LinearLayout) rootView, ivHead, rvList, tvTitle);
    }
    // Reached only through a break; id then names the first missing child, such as rv_list when
    // the head image was found but the list was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
