/*
 * Gives typed access to the views of the item_message_history_voice_view layout. inflate builds
 * the tree and passes it to bind. bind resolves tvTime and then tvVoice, casts the root to
 * LinearLayout, and stores that root twice, as rootView and as vRoot. If a required child is
 * absent, bind throws and names its id.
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

public final class ItemMessageHistoryVoiceViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVoice;

  /**
   * vRoot is the identical LinearLayout returned by getRoot; bind derives it from the root view
   * and not from a separate child lookup.
   */
  @NonNull
  public final LinearLayout vRoot;

  private ItemMessageHistoryVoiceViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTime, @NonNull TextView tvVoice, @NonNull LinearLayout vRoot) {
    this.rootView = rootView;
    this.tvTime = tvTime;
    this.tvVoice = tvVoice;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryVoiceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment to the explicit addView below; attachToParent set to true
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.item_message_history_voice_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryVoiceViewBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each search, the break leaves it on the failing view; for
    // example, a layout lacking tvVoice produces a message naming tvVoice.
    missingId: {
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvVoice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // This throws ClassCastException if the inflated root is not a LinearLayout.
      LinearLayout vRoot = (LinearLayout) rootView;

      return new ItemMessageHistoryVoiceViewBinding((LinearLayout) rootView, tvTime, tvVoice,
          vRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
