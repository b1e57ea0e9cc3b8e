/*
 * Binds the chat_input_translate_voice_to_text layout: a RelativeLayout root with a text field, a
 * record image, three text views and a WaveView, each held in a public final field. inflate
 * inflates without attaching, adds the root to a parent on request and calls bind. bind fills the
 * fields only if all six views exist; otherwise it throws a NullPointerException naming a missing
 * id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.WaveView;

public final class ChatInputTranslateVoiceToTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etTranslateText;
  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvRecordLabel;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final WaveView waveView;

  /**
   * Private, reached only from bind, with all six views already checked non-null.
   */
  private ChatInputTranslateVoiceToTextBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etTranslateText, @NonNull ImageView ivRecord, @NonNull TextView tvCancel, @NonNull TextView tvRecordLabel,
      @NonNull TextView tvSend, @NonNull WaveView waveView) {
    this.rootView = rootView;
    this.etTranslateText = etTranslateText;
    this.ivRecord = ivRecord;
    this.tvCancel = tvCancel;
    this.tvRecordLabel = tvRecordLabel;
    this.tvSend = tvSend;
    this.waveView = waveView;
  }

  /**
   * Returns the root typed as RelativeLayout, the same view that bind received.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputTranslateVoiceToTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.chat_input_translate_voice_to_text, parent, false);
    // Needs a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputTranslateVoiceToTextBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it identifies the view that was absent.
    int id;
    // Lookups run et_translate_text, ivRecord, tv_cancel, tv_record_label, tv_send, then waveView. If several are
    // missing, only the first in that order is named in the exception.
    missingId: {
      id = R.id.et_translate_text;
      EditText etTranslateText = ViewBindings.findChildViewById(rootView, id);
      if (etTranslateText == null) {
        break missingId;
      }
      id = R.id.ivRecord;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_record_label;
      TextView tvRecordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordLabel == null) {
        break missingId;
      }

      id = R.id.tv_send;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.waveView;
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // The root cast needs a RelativeLayout; a root of another type throws ClassCastException
      // only here, after all six lookups succeed.
      return new ChatInputTranslateVoiceToTextBinding((RelativeLayout) rootView, etTranslateText, ivRecord, tvCancel,
          tvRecordLabel, tvSend, waveView);
    }
    // Example: with tv_send missing, id is R.id.tv_send here and the message ends in id/tv_send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
