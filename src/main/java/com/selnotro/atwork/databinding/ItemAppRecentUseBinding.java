/*
 * Wraps the views of a layout rooted at a LinearLayout: a text view, two images and a
 * RelativeLayout holding the icon background. inflate creates the item_app_recent_use layout and
 * passes its root to bind. bind checks four children and throws with the name of the first one
 * missing.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemAppRecentUseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView excText;

  @NonNull
  public final ImageView imgBody;

  @NonNull
  public final ImageView ivPointUnread;

  /**
   * Not a looked-up child: bind sets it to the root view itself, so this field and getRoot return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rlJump;

  @NonNull
  public final RelativeLayout vIconBg;

  private ItemAppRecentUseBinding(@NonNull LinearLayout rootView, @NonNull TextView excText,
      @NonNull ImageView imgBody, @NonNull ImageView ivPointUnread, @NonNull LinearLayout rlJump,
      @NonNull RelativeLayout vIconBg) {
    this.rootView = rootView;
    this.excText = excText;
    this.imgBody = imgBody;
    this.ivPointUnread = ivPointUnread;
    this.rlJump = rlJump;
    this.vIconBg = vIconBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppRecentUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the inflated layout itself, which is what bind expects. The
    // manual addView below attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_app_recent_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppRecentUseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup first stores its id, so the break leaves the failing one in id. For example, if
    // ivPointUnread is missing, id is R.id.ivPointUnread and v_icon_bg is never searched.
    missingId: {
      id = R.id.excText;
      TextView excText = ViewBindings.findChildViewById(rootView, id);
      if (excText == null) {
        break missingId;
      }

      id = R.id.imgBody;
      ImageView imgBody = ViewBindings.findChildViewById(rootView, id);
      if (imgBody == null) {
        break missingId;
      }

      id = R.id.ivPointUnread;
      ImageView ivPointUnread = ViewBindings.findChildViewById(rootView, id);
      if (ivPointUnread == null) {
        break missingId;
      }

      // The root cast sits between lookups but needs no null check, because it reads no id. It
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout rlJump = (LinearLayout) rootView;

      // This id is in snake_case, unlike the others here, so the layout must declare exactly
      // v_icon_bg.
      id = R.id.v_icon_bg;
      RelativeLayout vIconBg = ViewBindings.findChildViewById(rootView, id);
      if (vIconBg == null) {
        break missingId;
      }

      return new ItemAppRecentUseBinding((LinearLayout) rootView, excText, imgBody, ivPointUnread,
          rlJump, vIconBg);
    }
    // Resolves the failing id to a package:id/entry name, for example one ending in id/v_icon_bg,
    // so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
