/*
 * Binds a LinearLayout-rooted row to its three required children: the ImageView ivTick, the
 * TextView tvWorkStatusReply and the View vDivider. Every inflate overload ends in bind, which
 * finds each child by id once and keeps it in a final field, so callers read plain fields instead
 * of searching the tree again. If a child cannot be found, bind throws a NullPointerException that
 * names it.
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
 * Binding of res/layout/item_view_work_status_reply.xml.
 */
public final class ItemViewWorkStatusReplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTick;

  @NonNull
  public final TextView tvWorkStatusReply;

  @NonNull
  public final View vDivider;

  private ItemViewWorkStatusReplyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTick,
      @NonNull TextView tvWorkStatusReply,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivTick = ivTick;
    this.tvWorkStatusReply = tvWorkStatusReply;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewWorkStatusReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated without a parent's layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewWorkStatusReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach. Passing parent only supplies layout params, so
    // inflate returns the layout's own root rather than parent. When attachToParent is true, the
    // root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_view_work_status_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Inflates the item into [parent], the item view that hosts it (the item view's own layout). */
  @NonNull
  public static ItemViewWorkStatusReplyBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Passing true makes the three-argument form call parent.addView, so parent cannot be null
    // here.
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static ItemViewWorkStatusReplyBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id that was not found. For
    // example, with iv_tick present and tv_work_status_reply absent, the block exits with
    // R.id.tv_work_status_reply in id.
    missingId: {
      id = R.id.iv_tick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.tv_work_status_reply;
      TextView tvWorkStatusReply = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkStatusReply == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, and a root of any other type throws ClassCastException.
      return new ItemViewWorkStatusReplyBinding((LinearLayout) rootView, ivTick, tvWorkStatusReply, vDivider);
    }
    // getResourceName turns the int id left by the break into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
