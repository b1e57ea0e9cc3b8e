/*
 * Holds typed references to item_message_history_articles_view: a LinearLayout root, a tvTime
 * TextView and the vArticleRoot LinearLayout. inflate creates the layout and hands it to bind,
 * which requires tvTime and then vArticleRoot, returning the holder or throwing for the first one
 * absent.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemMessageHistoryArticlesViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTime;

  /**
   * Unlike vRoot in the single-article binding, this is a view looked up by id, not the root view
   * itself.
   */
  @NonNull
  public final LinearLayout vArticleRoot;

  private ItemMessageHistoryArticlesViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTime, @NonNull LinearLayout vArticleRoot) {
    this.rootView = rootView;
    this.tvTime = tvTime;
    this.vArticleRoot = vArticleRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryArticlesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only. The view joins parent below when attachToParent is true,
    // and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_history_articles_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryArticlesViewBinding bind(@NonNull View rootView) {
    // The first missing child view ends the lookup; its id is reported in the exception.
    int id;
    missingId: {
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vArticleRoot;
      LinearLayout vArticleRoot = ViewBindings.findChildViewById(rootView, id);
      if (vArticleRoot == null) {
        break missingId;
      }

      return new ItemMessageHistoryArticlesViewBinding((LinearLayout) rootView, tvTime,
          vArticleRoot);
    }
    // With tvTime absent this reads e.g. "com.selnotro.atwork:id/tvTime".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
