/*
 * Gives typed access to the voice-recording dialog layout: a LinearLayout root with ten required
 * children. Among them are FrameLayouts, RelativeLayouts, ImageViews, a TextView and two
 * app-specific views, ChatInputView and VoiceWaveView. inflate builds the tree and defers to bind,
 * which looks each child up in a fixed order and builds the holder only when all are found. No
 * child is wrapped in a nested binding; the two custom views are held as the views themselves. A
 * missing child makes bind throw a NullPointerException naming that child's id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.ChatInputView;
import com.selnotro.atwork.modules.chat.component.voice.VoiceWaveView;

/**
 * Binding of res/layout/fragment_dialog_chat_record_voice.xml.
 */
public final class FragmentDialogChatRecordVoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flFunctionArea;

  @NonNull
  public final FrameLayout flTrash;

  @NonNull
  public final ImageView ivLooseSendCoverBg;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final RelativeLayout rlContentTop;

  @NonNull
  public final RelativeLayout rlHandleLooseSendArea;

  @NonNull
  public final RelativeLayout rlLooseSend;

  @NonNull
  public final TextView tvTip;

  /**
   * Held as the ChatInputView found under v_chat_detail_input_include; the lookup in bind casts to
   * that class, so a different view type under that id fails with ClassCastException.
   */
  @NonNull
  public final ChatInputView vChatDetailInputInclude;

  @NonNull
  public final VoiceWaveView vInputVolume;

  /**
   * Several parameters share a type: three RelativeLayouts, two FrameLayouts and two ImageViews.
   * The order must therefore match the single call at the end of bind, because a swap would
   * compile and store views in the wrong fields.
   */
  private FragmentDialogChatRecordVoiceBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flFunctionArea,
      @NonNull FrameLayout flTrash,
      @NonNull ImageView ivLooseSendCoverBg,
      @NonNull ImageView ivRecord,
      @NonNull RelativeLayout rlContentTop,
      @NonNull RelativeLayout rlHandleLooseSendArea,
      @NonNull RelativeLayout rlLooseSend,
      @NonNull TextView tvTip,
      @NonNull ChatInputView vChatDetailInputInclude,
      @NonNull VoiceWaveView vInputVolume) {
    this.rootView = rootView;
    this.flFunctionArea = flFunctionArea;
    this.flTrash = flTrash;
    this.ivLooseSendCoverBg = ivLooseSendCoverBg;
    this.ivRecord = ivRecord;
    this.rlContentTop = rlContentTop;
    this.rlHandleLooseSendArea = rlHandleLooseSendArea;
    this.rlLooseSend = rlLooseSend;
    this.tvTip = tvTip;
    this.vChatDetailInputInclude = vChatDetailInputInclude;
    this.vInputVolume = vInputVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogChatRecordVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogChatRecordVoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root that parent's layout params
    // without adding it; addView below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_chat_record_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogChatRecordVoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves the failing one in id; if only
    // v_input_volume is absent, nine lookups succeed and the message names v_input_volume.
    missingId: {
      id = R.id.fl_function_area;
      FrameLayout flFunctionArea = ViewBindings.findChildViewById(rootView, id);
      if (flFunctionArea == null) {
        break missingId;
      }

      id = R.id.fl_trash;
      FrameLayout flTrash = ViewBindings.findChildViewById(rootView, id);
      if (flTrash == null) {
        break missingId;
      }

      id = R.id.iv_loose_send_cover_bg;
      ImageView ivLooseSendCoverBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLooseSendCoverBg == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.rl_content_top;
      RelativeLayout rlContentTop = ViewBindings.findChildViewById(rootView, id);
      if (rlContentTop == null) {
        break missingId;
      }

      id = R.id.rl_handle_loose_send_area;
      RelativeLayout rlHandleLooseSendArea = ViewBindings.findChildViewById(rootView, id);
      if (rlHandleLooseSendArea == null) {
        break missingId;
      }

      id = R.id.rl_loose_send;
      RelativeLayout rlLooseSend = ViewBindings.findChildViewById(rootView, id);
      if (rlLooseSend == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.v_chat_detail_input_include;
      ChatInputView vChatDetailInputInclude = ViewBindings.findChildViewById(rootView, id);
      if (vChatDetailInputInclude == null) {
        break missingId;
      }

      id = R.id.v_input_volume;
      VoiceWaveView vInputVolume = ViewBindings.findChildViewById(rootView, id);
      if (vInputVolume == null) {
        break missingId;
      }
      return new FragmentDialogChatRecordVoiceBinding((LinearLayout) rootView, flFunctionArea, flTrash, ivLooseSendCoverBg, ivRecord, rlContentTop, rlHandleLooseSendArea, rlLooseSend, tvTip, vChatDetailInputInclude, vInputVolume);
    }
    // getResourceName turns the int id into its package:type/entry string, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
