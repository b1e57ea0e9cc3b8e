/*
 * Holds the floating voice search layout: a state guide TextView and a WaveView under a
 * FrameLayout root. Inflating always ends in bind, which requires both views and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.WaveView;

/**
 * Binding of res/layout/component_search_voice_float_action.xml.
 */
public final class ComponentSearchVoiceFloatActionBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout-rooted bindings, bind casts this root to FrameLayout, so the layout's
   * top element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvVoiceStateGuide;

  /**
   * Found by id like the framework views; the lookup result is assigned to WaveView, so a view of
   * another type under wave_view fails the cast.
   */
  @NonNull
  public final WaveView waveView;

  private ComponentSearchVoiceFloatActionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvVoiceStateGuide,
      @NonNull WaveView waveView) {
    this.rootView = rootView;
    this.tvVoiceStateGuide = tvVoiceStateGuide;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSearchVoiceFloatActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSearchVoiceFloatActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides layout params; the view is added only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.component_search_voice_float_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSearchVoiceFloatActionBinding bind(@NonNull View rootView) {
    int id;
    // tv_voice_state_guide is checked before wave_view; if the guide text is missing, wave_view is
    // never searched.
    missingId: {
      id = R.id.tv_voice_state_guide;
      TextView tvVoiceStateGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceStateGuide == null) {
        break missingId;
      }

      id = R.id.wave_view;
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }
      // Both lookups succeeded, so every field of the new instance is non-null.
      return new ComponentSearchVoiceFloatActionBinding((FrameLayout) rootView, tvVoiceStateGuide, waveView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
