/*
 * Binds a LinearLayout-rooted item to sixteen required children, one of which is wrapped as a
 * nested binding. The other fields are an ImageView avatar, a CheckBox, an ImageView ivMore, eight
 * TextViews, a LinearLayout, and the Views vBingStatusTitleLayout, vDiver and vUnreadDot. The view
 * found under v_bing_voice is passed to ViewBingVoiceItemBinding.bind, and the field keeps that
 * nested binding. Each inflate overload funnels into bind, which looks the ids up in a fixed
 * order, stores every result in a final field, and throws a NullPointerException naming the first
 * id it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/view_bing_content_item.xml.
 */
public final class ViewBingContentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * ivBingSelectIcon is typed CheckBox, not ImageView, so the lookup below must find a CheckBox or
   * the assignment throws ClassCastException.
   */
  @NonNull
  public final CheckBox ivBingSelectIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvBingSource;

  @NonNull
  public final TextView tvBingStatusTitle2;

  @NonNull
  public final TextView tvBingStatusTitle3;

  @NonNull
  public final TextView tvBingTitle;

  @NonNull
  public final TextView tvCommentNum;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvNewReply;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final LinearLayout vAttachmentLayout;

  @NonNull
  public final View vBingStatusTitleLayout;

  /**
   * The field holds a nested binding rather than a plain view, so the voice sublayout's children
   * are reached through it.
   */
  @NonNull
  public final ViewBingVoiceItemBinding vBingVoice;

  @NonNull
  public final View vDiver;

  @NonNull
  public final View vUnreadDot;

  private ViewBingContentItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAvatar,
      @NonNull CheckBox ivBingSelectIcon,
      @NonNull ImageView ivMore,
      @NonNull TextView tvBingSource,
      @NonNull TextView tvBingStatusTitle2,
      @NonNull TextView tvBingStatusTitle3,
      @NonNull TextView tvBingTitle,
      @NonNull TextView tvCommentNum,
      @NonNull TextView tvDateTime,
      @NonNull TextView tvNewReply,
      @NonNull TextView tvUserName,
      @NonNull LinearLayout vAttachmentLayout,
      @NonNull View vBingStatusTitleLayout,
      @NonNull ViewBingVoiceItemBinding vBingVoice,
      @NonNull View vDiver,
      @NonNull View vUnreadDot) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivBingSelectIcon = ivBingSelectIcon;
    this.ivMore = ivMore;
    this.tvBingSource = tvBingSource;
    this.tvBingStatusTitle2 = tvBingStatusTitle2;
    this.tvBingStatusTitle3 = tvBingStatusTitle3;
    this.tvBingTitle = tvBingTitle;
    this.tvCommentNum = tvCommentNum;
    this.tvDateTime = tvDateTime;
    this.tvNewReply = tvNewReply;
    this.tvUserName = tvUserName;
    this.vAttachmentLayout = vAttachmentLayout;
    this.vBingStatusTitleLayout = vBingStatusTitleLayout;
    this.vBingVoice = vBingVoice;
    this.vDiver = vDiver;
    this.vUnreadDot = vUnreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so there are no parent layout params and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBingContentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params. Attaching happens through addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_bing_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBingContentItemBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen ids are checked in the order written. The first one not found ends the block with id
    // still set to it, and later ids are never looked up. For example, a missing tv_comment_num is
    // reported even if v_unread_dot is also missing.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_bing_select_icon;
      // The generic lookup returns whatever view has this id, and the assignment casts it to
      // CheckBox.
      CheckBox ivBingSelectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBingSelectIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_bing_source;
      TextView tvBingSource = ViewBindings.findChildViewById(rootView, id);
      if (tvBingSource == null) {
        break missingId;
      }

      id = R.id.tv_bing_status_title2;
      TextView tvBingStatusTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBingStatusTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_bing_status_title3;
      TextView tvBingStatusTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBingStatusTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_bing_title;
      TextView tvBingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBingTitle == null) {
        break missingId;
      }

      id = R.id.tv_comment_num;
      TextView tvCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentNum == null) {
        break missingId;
      }

      id = R.id.tv_date_time;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tv_new_reply;
      TextView tvNewReply = ViewBindings.findChildViewById(rootView, id);
      if (tvNewReply == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.v_attachment_layout;
      LinearLayout vAttachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (vAttachmentLayout == null) {
        break missingId;
      }

      id = R.id.v_bing_status_title_layout;
      View vBingStatusTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (vBingStatusTitleLayout == null) {
        break missingId;
      }

      id = R.id.v_bing_voice;
      // v_bing_voice is fetched as a plain View, because only the nested binding, not the view
      // type, is kept.
      View vBingVoice = ViewBindings.findChildViewById(rootView, id);
      if (vBingVoice == null) {
        break missingId;
      }
      // Nested binding happens before v_diver and v_unread_dot are looked up, so anything thrown
      // inside ViewBingVoiceItemBinding.bind comes out before those two are checked.
      ViewBingVoiceItemBinding binding_vBingVoice = ViewBingVoiceItemBinding.bind(vBingVoice);

      id = R.id.v_diver;
      View vDiver = ViewBindings.findChildViewById(rootView, id);
      if (vDiver == null) {
        break missingId;
      }

      id = R.id.v_unread_dot;
      View vUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (vUnreadDot == null) {
        break missingId;
      }
      // The arguments must follow the constructor's parameter order. Several share a type, such as
      // the TextViews, so a swap would compile but bind the wrong fields.
      return new ViewBingContentItemBinding((LinearLayout) rootView, ivAvatar, ivBingSelectIcon, ivMore, tvBingSource, tvBingStatusTitle2, tvBingStatusTitle3, tvBingTitle, tvCommentNum, tvDateTime, tvNewReply, tvUserName, vAttachmentLayout, vBingStatusTitleLayout, binding_vBingVoice, vDiver, vUnreadDot);
    }
    // getResourceName turns the int id left by the break into the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
