/*
 * Binds the voice item layout, whose only required child is the duration TextView. inflate creates
 * the view and hands it to bind, which checks that child and wraps the ConstraintLayout root.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewBingVoiceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvVoiceDuration;

  private ViewBingVoiceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvVoiceDuration) {
    this.rootView = rootView;
    this.tvVoiceDuration = tvVoiceDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingVoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps the same result as attaching directly,
    // but a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.view_bing_voice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBingVoiceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvVoiceDuration;
      TextView tvVoiceDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceDuration == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, so binding any other view type throws
      // ClassCastException.
      return new ViewBingVoiceItemBinding((ConstraintLayout) rootView, tvVoiceDuration);
    }
    // Reached only when the duration view is absent; id still holds R.id.tvVoiceDuration for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
