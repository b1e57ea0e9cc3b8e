/*
 * Binds the reply content pager layout, keeping its RecyclerView and the TextView field
 * vNotReplyData. bind requires both views to be present. inflate creates the layout and then
 * delegates to bind, so both entry points share the same checks.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewBingReplyContentPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvBingReplyContent;

  @NonNull
  public final TextView vNotReplyData;

  private ViewBingReplyContentPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvBingReplyContent, @NonNull TextView vNotReplyData) {
    this.rootView = rootView;
    this.rvBingReplyContent = rvBingReplyContent;
    this.vNotReplyData = vNotReplyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingReplyContentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, with parent only providing layout params. It is added
    // afterwards when attachToParent is true, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.view_bing_reply_content_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBingReplyContentPagerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run list first, then text. If both views are missing, only the list's ID is
    // reported, because the block is left at the first null.
    missingId: {
      id = R.id.rvBingReplyContent;
      RecyclerView rvBingReplyContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBingReplyContent == null) {
        break missingId;
      }

      id = R.id.vNotReplyData;
      TextView vNotReplyData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vNotReplyData == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ViewBingReplyContentPagerBinding((ConstraintLayout) rootView, rvBingReplyContent,
          vNotReplyData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, not as a
    // null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
