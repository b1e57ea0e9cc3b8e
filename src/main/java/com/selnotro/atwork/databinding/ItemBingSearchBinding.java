/*
 * Holds typed references to one search result item: an icon, a content text view and a date text
 * view. inflate creates the view tree and passes its root to bind. bind finds the three children
 * by ID in order and either returns an instance with all of them set or throws, naming the first
 * ID that was not found.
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
 * Binding of res/layout/item_bing_search.xml.
 */
public final class ItemBingSearchBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so any other root type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBingIcon;

  @NonNull
  public final TextView tvBingContent;

  @NonNull
  public final TextView tvBingDate;

  private ItemBingSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBingIcon,
      @NonNull TextView tvBingContent,
      @NonNull TextView tvBingDate) {
    this.rootView = rootView;
    this.ivBingIcon = ivBingIcon;
    this.tvBingContent = tvBingContent;
    this.tvBingDate = tvBingDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBingSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout parameters without attaching.
    // The manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_bing_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBingSearchBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. If iv_bing_icon is found but tv_bing_content is not, the
    // break leaves id on tv_bing_content, and that is the name reported.
    missingId: {
      id = R.id.iv_bing_icon;
      ImageView ivBingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBingIcon == null) {
        break missingId;
      }

      id = R.id.tv_bing_content;
      TextView tvBingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvBingContent == null) {
        break missingId;
      }

      id = R.id.tv_bing_date;
      TextView tvBingDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBingDate == null) {
        break missingId;
      }
      return new ItemBingSearchBinding((LinearLayout) rootView, ivBingIcon, tvBingContent, tvBingDate);
    }
    // Runs only after a break; looks up the resource name of the missing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
