/*
 * Wraps the right-hand red envelope chat row: it holds six direct child views plus a nested
 * binding for an included body layout. The inflate overloads inflate the row and pass its root to
 * bind. bind looks up each view by id in a fixed order, builds the nested binding from the body
 * view, and only then constructs this object. A missing view stops the chain and raises a
 * NullPointerException naming that view's id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;

/**
 * Binding of res/layout/chat_right_red_envelope_v2.xml.
 */
public final class ChatRightRedEnvelopeV2Binding implements ViewBinding {
  /**
   * The row's top view; bind casts the root it is given to RelativeLayout, so a different root
   * type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chatRightRedEnvelopeAvatar;

  @NonNull
  public final ChatSendStatusView chatRightRedEnvelopeSendStatus;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final ImageView rightRedEnvelopeSelect;

  @NonNull
  public final RelativeLayout rlRedEnvelopeMain;

  @NonNull
  public final RelativeLayout rlRoot;

  /**
   * Not a view but a second binding, built by ViewRedEnvelopeBodyBinding.bind from the view found
   * under view_red_envelope_body.
   */
  @NonNull
  public final ViewRedEnvelopeBodyBinding viewRedEnvelopeBody;

  /**
   * Private; every field is filled only after all seven lookups in bind succeed.
   */
  private ChatRightRedEnvelopeV2Binding(@NonNull RelativeLayout rootView,
      @NonNull ImageView chatRightRedEnvelopeAvatar,
      @NonNull ChatSendStatusView chatRightRedEnvelopeSendStatus,
      @NonNull ImageView ivPortrait,
      @NonNull ImageView rightRedEnvelopeSelect,
      @NonNull RelativeLayout rlRedEnvelopeMain,
      @NonNull RelativeLayout rlRoot,
      @NonNull ViewRedEnvelopeBodyBinding viewRedEnvelopeBody) {
    this.rootView = rootView;
    this.chatRightRedEnvelopeAvatar = chatRightRedEnvelopeAvatar;
    this.chatRightRedEnvelopeSendStatus = chatRightRedEnvelopeSendStatus;
    this.ivPortrait = ivPortrait;
    this.rightRedEnvelopeSelect = rightRedEnvelopeSelect;
    this.rlRedEnvelopeMain = rlRedEnvelopeMain;
    this.rlRoot = rlRoot;
    this.viewRedEnvelopeBody = viewRedEnvelopeBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRightRedEnvelopeV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRightRedEnvelopeV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used here only for layout params; whether the row is attached depends on the
    // flag checked below.
    View root = inflater.inflate(R.layout.chat_right_red_envelope_v2, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRightRedEnvelopeV2Binding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in the order written, and the first null one breaks out with id set to its
    // own id. For example, if the first five are found and rl_root is not, the exception names
    // rl_root and the body view is never looked up.
    missingId: {
      id = R.id.chat_right_red_envelope_avatar;
      ImageView chatRightRedEnvelopeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (chatRightRedEnvelopeAvatar == null) {
        break missingId;
      }

      id = R.id.chat_right_red_envelope_send_status;
      ChatSendStatusView chatRightRedEnvelopeSendStatus = ViewBindings.findChildViewById(rootView, id);
      if (chatRightRedEnvelopeSendStatus == null) {
        break missingId;
      }

      id = R.id.iv_portrait;
      ImageView ivPortrait = ViewBindings.findChildViewById(rootView, id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.right_red_envelope_select;
      ImageView rightRedEnvelopeSelect = ViewBindings.findChildViewById(rootView, id);
      if (rightRedEnvelopeSelect == null) {
        break missingId;
      }

      id = R.id.rl_red_envelope_main;
      RelativeLayout rlRedEnvelopeMain = ViewBindings.findChildViewById(rootView, id);
      if (rlRedEnvelopeMain == null) {
        break missingId;
      }

      id = R.id.rl_root;
      RelativeLayout rlRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlRoot == null) {
        break missingId;
      }

      id = R.id.view_red_envelope_body;
      // Typed as a plain View because its children are resolved by the nested binding rather than
      // here.
      View viewRedEnvelopeBody = ViewBindings.findChildViewById(rootView, id);
      if (viewRedEnvelopeBody == null) {
        break missingId;
      }
      // The nested binding is built only after the body view is confirmed non-null; lookups inside
      // the body are left to that class.
      ViewRedEnvelopeBodyBinding binding_viewRedEnvelopeBody = ViewRedEnvelopeBodyBinding.bind(viewRedEnvelopeBody);
      return new ChatRightRedEnvelopeV2Binding((RelativeLayout) rootView, chatRightRedEnvelopeAvatar, chatRightRedEnvelopeSendStatus, ivPortrait, rightRedEnvelopeSelect, rlRedEnvelopeMain, rlRoot, binding_viewRedEnvelopeBody);
    }
    // Reached only through a break, so id always names the view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
