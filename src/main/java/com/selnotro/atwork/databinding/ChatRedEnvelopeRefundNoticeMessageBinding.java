/*
 * Builds a view holder for the refund-notice chat layout, either by inflating it or by wrapping an
 * existing root. Both inflate overloads call bind, which requires both child views to exist before
 * it constructs an instance.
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

/**
 * Binding of res/layout/chat_red_envelope_refund_notice_message.xml.
 */
public final class ChatRedEnvelopeRefundNoticeMessageBinding implements ViewBinding {
  /**
   * bind casts the supplied root to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvNotice;

  /**
   * Reached only from bind, once every child view has been found.
   */
  private ChatRedEnvelopeRefundNoticeMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRoot,
      @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRedEnvelopeRefundNoticeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRedEnvelopeRefundNoticeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without adding the
    // view twice.
    View root = inflater.inflate(R.layout.chat_red_envelope_refund_notice_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRedEnvelopeRefundNoticeMessageBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in order and the first absent view ends the block; its id is turned back into a
    // resource name for the exception message.
    missingId: {
      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }
      // ll_root and tv_notice are searched among rootView's descendants, so the cast root is
      // stored separately from llRoot.
      return new ChatRedEnvelopeRefundNoticeMessageBinding((LinearLayout) rootView, llRoot, tvNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
