/*
 * Holds the root LinearLayout of item_multipart_message_detail_rich_text and a nested
 * LinearLayout, ll_container, as fields. Inflating and binding an existing tree both go through
 * bind. bind requires ll_container beneath the root and throws a NullPointerException with its
 * resource name when it cannot be found.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_multipart_message_detail_rich_text.xml.
 */
public final class ItemMultipartMessageDetailRichTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  private ItemMultipartMessageDetailRichTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llContainer) {
    this.rootView = rootView;
    this.llContainer = llContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartMessageDetailRichTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipartMessageDetailRichTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // This returns the item root because attachToRoot is false. parent only shapes its layout
    // params, and addView below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_multipart_message_detail_rich_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipartMessageDetailRichTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }
      // Both arguments are LinearLayouts, but only rootView goes through an explicit cast, which
      // throws ClassCastException for another root type.
      return new ItemMultipartMessageDetailRichTextBinding((LinearLayout) rootView, llContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
