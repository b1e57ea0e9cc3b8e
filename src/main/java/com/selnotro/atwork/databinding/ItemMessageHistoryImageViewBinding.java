/*
 * Gives typed access to the views of the item_message_history_image_view layout. inflate builds
 * the view tree and passes its root to bind. bind looks up the image and time children by id,
 * casts the root to LinearLayout and stores all of them in one immutable binding. If either child
 * is absent, bind throws an exception naming the first id it could not find.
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
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;

public final class ItemMessageHistoryImageViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundImageView ivImage;

  @NonNull
  public final TextView tvTime;

  /**
   * This is the same object as rootView, because bind casts the root itself into this field, so
   * vRoot and getRoot return one LinearLayout.
   */
  @NonNull
  public final LinearLayout vRoot;

  private ItemMessageHistoryImageViewBinding(@NonNull LinearLayout rootView,
      @NonNull RoundImageView ivImage, @NonNull TextView tvTime, @NonNull LinearLayout vRoot) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvTime = tvTime;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHistoryImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without adding the view, so adding it is
    // left to the attachToParent check below; when that flag is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_message_history_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHistoryImageViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so after a break id still names the view
    // that failed; for example, if ivImage is found but tvTime is not, the message names tvTime.
    missingId: {
      id = R.id.ivImage;
      RoundImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // This throws ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout vRoot = (LinearLayout) rootView;

      return new ItemMessageHistoryImageViewBinding((LinearLayout) rootView, ivImage, tvTime,
          vRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
