/*
 * Gives typed access to the views of the item_message_history_rich_text_view layout. inflate
 * creates the tree, optionally attaches it, and delegates to bind. bind resolves the rich text
 * container, the scroll view and the time label in that order and casts the root to
 * RelativeLayout. Unlike some sibling bindings, it keeps the root only in the private rootView
 * field, exposed through getRoot.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemMessageHistoryRichTextViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llRichTextContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvTime;

  private ItemMessageHistoryRichTextViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llRichTextContainer, @NonNull ScrollView scrollView,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.llRichTextContainer = llRichTextContainer;
    this.scrollView = scrollView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryRichTextViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the view detached so that attachment depends only on
    // attachToParent; when that flag is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_message_history_rich_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryRichTextViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id uses underscores, ll_rich_text_container, while the field is
      // llRichTextContainer, so renaming must follow the layout id and not the field name.
      id = R.id.ll_rich_text_container;
      LinearLayout llRichTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRichTextContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeed, so a root that is not a
      // RelativeLayout fails with ClassCastException rather than the missing-view message.
      return new ItemMessageHistoryRichTextViewBinding((RelativeLayout) rootView,
          llRichTextContainer, scrollView, tvTime);
    }
    // id holds the last id tried, so the message names the first of the three views that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
