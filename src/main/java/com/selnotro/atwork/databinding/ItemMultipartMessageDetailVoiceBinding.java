/*
 * Binds item_multipart_message_detail_voice, making the root LinearLayout and its tv_message_voice
 * text view public fields. Every creation path ends in bind. bind returns a binding when
 * tv_message_voice is found and otherwise throws a NullPointerException carrying that ID's
 * resource name.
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
 * Binding of res/layout/item_multipart_message_detail_voice.xml.
 */
public final class ItemMultipartMessageDetailVoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessageVoice;

  private ItemMultipartMessageDetailVoiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMessageVoice) {
    this.rootView = rootView;
    this.tvMessageVoice = tvMessageVoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipartMessageDetailVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipartMessageDetailVoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the item root instead of parent. addView does
    // the attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_multipart_message_detail_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipartMessageDetailVoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_message_voice;
      // findChildViewById is generic, so the result is cast to TextView at this assignment. A view
      // of another class with this ID throws ClassCastException here.
      TextView tvMessageVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageVoice == null) {
        break missingId;
      }
      return new ItemMultipartMessageDetailVoiceBinding((LinearLayout) rootView, tvMessageVoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
