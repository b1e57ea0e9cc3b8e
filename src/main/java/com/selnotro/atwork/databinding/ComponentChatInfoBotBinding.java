/*
 * Gives typed access to the views of the chat-info bot layout. inflate adds the layout's views
 * straight into a caller-supplied parent, then hands that parent to bind. bind looks up an arrow
 * image, a container, a list, a count label and a title among the parent's children. The returned
 * object keeps the root and those five views in final fields, so it reflects only the hierarchy
 * present when bind ran.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ComponentChatInfoBotBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivNameArrow;

  @NonNull
  public final LinearLayout llBotContainer;

  @NonNull
  public final RecyclerView rvBot;

  @NonNull
  public final TextView tvBotNum;

  @NonNull
  public final TextView tvTitle;

  private ComponentChatInfoBotBinding(@NonNull View rootView, @NonNull ImageView ivNameArrow,
      @NonNull LinearLayout llBotContainer, @NonNull RecyclerView rvBot,
      @NonNull TextView tvBotNum, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivNameArrow = ivNameArrow;
    this.llBotContainer = llBotContainer;
    this.rvBot = rvBot;
    this.tvBotNum = tvBotNum;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChatInfoBotBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is both the inflation target and the binding's root, so without one there is
    // nothing to bind; a null parent fails here with the message "parent" rather than inside the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why parent, not the
    // inflater's return value, is passed to bind.
    inflater.inflate(R.layout.component_chat_info_bot, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentChatInfoBotBinding bind(@NonNull View rootView) {
    // Holds the ID being tried at each step, so after any break it names the absent view; the
    // lookups run in field order and stop at the first miss.
    int id;
    missingId: {
      id = R.id.iv_name_arrow;
      ImageView ivNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNameArrow == null) {
        break missingId;
      }

      id = R.id.ll_bot_container;
      LinearLayout llBotContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBotContainer == null) {
        break missingId;
      }

      id = R.id.rv_bot;
      RecyclerView rvBot = ViewBindings.findChildViewById(rootView, id);
      if (rvBot == null) {
        break missingId;
      }

      id = R.id.tv_bot_num;
      TextView tvBotNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBotNum == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ComponentChatInfoBotBinding(rootView, ivNameArrow, llBotContainer, rvBot,
          tvBotNum, tvTitle);
    }
    // Turns the failed numeric ID into its resource name, so the exception message identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
