/*
 * Binds the chat_input_translate_pager layout: a RelativeLayout root with a TabLayout and a
 * CustomViewPager, each exposed as a field. inflate adds the root to the parent itself when asked
 * and then calls bind. bind looks up tl_chat_translate and then vp_more, and throws a
 * NullPointerException naming the first id it does not find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.viewPager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

public final class ChatInputTranslatePagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tlChatTranslate;

  @NonNull
  public final CustomViewPager vpMore;

  private ChatInputTranslatePagerBinding(@NonNull RelativeLayout rootView,
      @NonNull TabLayout tlChatTranslate, @NonNull CustomViewPager vpMore) {
    this.rootView = rootView;
    this.tlChatTranslate = tlChatTranslate;
    this.vpMore = vpMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputTranslatePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams; attachToRoot stays false because the addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.chat_input_translate_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputTranslatePagerBinding bind(@NonNull View rootView) {
    // If tl_chat_translate is missing, the break leaves id at R.id.tl_chat_translate and vp_more
    // is never looked up.
    int id;
    missingId: {
      id = R.id.tl_chat_translate;
      TabLayout tlChatTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tlChatTranslate == null) {
        break missingId;
      }

      id = R.id.vp_more;
      CustomViewPager vpMore = ViewBindings.findChildViewById(rootView, id);
      if (vpMore == null) {
        break missingId;
      }

      // Casts the root, so a root of another type gives ClassCastException after both lookups
      // succeed.
      return new ChatInputTranslatePagerBinding((RelativeLayout) rootView, tlChatTranslate, vpMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
