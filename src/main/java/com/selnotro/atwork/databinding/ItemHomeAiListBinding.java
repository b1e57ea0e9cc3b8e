/*
 * Holds typed references to the item_home_ai_list row's LinearLayout root and its bot image, flag,
 * name and content views. Callers either use inflate, which builds the layout and passes its root
 * to bind, or call bind on a view they already have. bind looks up each child in a fixed order and
 * builds the holder only when all four exist; otherwise it throws, naming the first missing id.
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

public final class ItemHomeAiListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBot;

  @NonNull
  public final TextView tvBotFlag;

  @NonNull
  public final TextView tvBotName;

  @NonNull
  public final TextView tvContent;

  private ItemHomeAiListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBot,
      @NonNull TextView tvBotFlag, @NonNull TextView tvBotName, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivBot = ivBot;
    this.tvBotFlag = tvBotFlag;
    this.tvBotName = tvBotName;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeAiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without attaching
    // the view. Attaching happens below, and only on request, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_ai_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeAiListBinding bind(@NonNull View rootView) {
    // The first missing child view ends the lookup; its id is reported in the exception.
    int id;
    // A break out of this labeled block skips the constructor and falls through to the error path,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
        break missingId;
      }

      id = R.id.tv_bot_flag;
      TextView tvBotFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvBotFlag == null) {
        break missingId;
      }

      id = R.id.tv_bot_name;
      TextView tvBotName = ViewBindings.findChildViewById(rootView, id);
      if (tvBotName == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ItemHomeAiListBinding((LinearLayout) rootView, ivBot, tvBotFlag, tvBotName,
          tvContent);
    }
    // getResourceName gives the full name, e.g. "com.selnotro.atwork:id/tv_bot_flag" when only the
    // flag view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
