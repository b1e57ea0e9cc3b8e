/*
 * Binds a layout rooted in a FrameLayout that holds a RecyclerView and three included sub-layouts,
 * each exposed through its own binding object. inflate builds the view tree from
 * R.layout.fragment_chat_list_federation and hands it to bind. bind can also be called alone on a
 * tree inflated elsewhere. It checks the four ids in order and throws NullPointerException naming
 * the first one absent, so a returned instance always has every field set.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentChatListFederationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewChatListHeaderBinding additionalHeadersView;

  @NonNull
  public final TitleBarMainFederationBinding chatListTitleBar;

  @NonNull
  public final RecyclerView chatListView;

  @NonNull
  public final LayoutCommonNoMessageBinding layoutNoMessage;

  private FragmentChatListFederationBinding(@NonNull FrameLayout rootView,
      @NonNull ViewChatListHeaderBinding additionalHeadersView,
      @NonNull TitleBarMainFederationBinding chatListTitleBar,
      @NonNull RecyclerView chatListView, @NonNull LayoutCommonNoMessageBinding layoutNoMessage) {
    this.rootView = rootView;
    this.additionalHeadersView = additionalHeadersView;
    this.chatListTitleBar = chatListTitleBar;
    this.chatListView = chatListView;
    this.layoutNoMessage = layoutNoMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatListFederationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout parameters for the new
    // root. When attachToParent is true, the root is added afterwards with addView. bind runs on
    // the root either way.
    View root = inflater.inflate(R.layout.fragment_chat_list_federation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatListFederationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.additional_headers_view;
      View additionalHeadersView = ViewBindings.findChildViewById(rootView, id);
      if (additionalHeadersView == null) {
        break missingId;
      }
      // This nested bind checks the header layout's own children and may throw for an id inside it
      // before chat_list_title_bar is even looked up.
      ViewChatListHeaderBinding binding_additionalHeadersView = ViewChatListHeaderBinding.bind(additionalHeadersView);

      id = R.id.chat_list_title_bar;
      View chatListTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (chatListTitleBar == null) {
        break missingId;
      }
      TitleBarMainFederationBinding binding_chatListTitleBar = TitleBarMainFederationBinding.bind(chatListTitleBar);

      id = R.id.chat_list_view;
      RecyclerView chatListView = ViewBindings.findChildViewById(rootView, id);
      if (chatListView == null) {
        break missingId;
      }

      id = R.id.layout_no_message;
      View layoutNoMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoMessage == null) {
        break missingId;
      }
      LayoutCommonNoMessageBinding binding_layoutNoMessage = LayoutCommonNoMessageBinding.bind(layoutNoMessage);

      return new FragmentChatListFederationBinding((FrameLayout) rootView,
          binding_additionalHeadersView, binding_chatListTitleBar, chatListView,
          binding_layoutNoMessage);
    }
    // Builds the error message from id, which still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
