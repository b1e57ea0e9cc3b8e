/*
 * Binds the chat_detail_voice_pager layout, a RelativeLayout root that holds an ImageView, a
 * TextView and a CustomViewPager. inflate creates the layout unattached, adds it to the parent
 * only when asked, and hands it to bind. bind resolves the three views in order and throws on the
 * first one that is absent.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.viewPager.CustomViewPager;

public final class ChatDetailVoicePagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRecordToTranslateVoiceMessage;

  @NonNull
  public final TextView tvRecordLabel;

  @NonNull
  public final CustomViewPager vpVoice;

  private ChatDetailVoicePagerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivRecordToTranslateVoiceMessage, @NonNull TextView tvRecordLabel,
      @NonNull CustomViewPager vpVoice) {
    this.rootView = rootView;
    this.ivRecordToTranslateVoiceMessage = ivRecordToTranslateVoiceMessage;
    this.tvRecordLabel = tvRecordLabel;
    this.vpVoice = vpVoice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here; passing true for attachToParent needs a non-null
   * parent, since addView is called on it directly.
   */
  @NonNull
  public static ChatDetailVoicePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_detail_voice_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout for the cast in the return. The ids mix camelCase and
   * underscore names, and the resource names in an error follow those exact spellings.
   */
  @NonNull
  public static ChatDetailVoicePagerBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, which the throw below turns into a name; for example, the name ends
    // in id/vpVoice when only the pager is missing.
    int id;
    missingId: {
      id = R.id.ivRecordToTranslateVoiceMessage;
      ImageView ivRecordToTranslateVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordToTranslateVoiceMessage == null) {
        break missingId;
      }

      id = R.id.tv_record_label;
      TextView tvRecordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordLabel == null) {
        break missingId;
      }

      id = R.id.vpVoice;
      CustomViewPager vpVoice = ViewBindings.findChildViewById(rootView, id);
      if (vpVoice == null) {
        break missingId;
      }

      return new ChatDetailVoicePagerBinding((RelativeLayout) rootView,
          ivRecordToTranslateVoiceMessage, tvRecordLabel, vpVoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
