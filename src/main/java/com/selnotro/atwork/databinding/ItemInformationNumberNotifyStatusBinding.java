/*
 * Holds typed references to the item_information_number_notify_status row: a RelativeLayout root
 * with a cover image, a WorkplusSwitchCompat switch, a second-title TextView and a
 * MediumBoldTextView title. inflate creates the layout and routes through bind, which resolves the
 * four children in a fixed order and builds the holder only when each one is found.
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

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.WorkplusSwitchCompat;

public final class ItemInformationNumberNotifyStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final WorkplusSwitchCompat noticeSwitchBtn;

  @NonNull
  public final TextView tvSecondTitle;

  /**
   * Declared as MediumBoldTextView, so the view with id tv_title in this layout has to be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final MediumBoldTextView tvTitle;

  private ItemInformationNumberNotifyStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCover, @NonNull WorkplusSwitchCompat noticeSwitchBtn,
      @NonNull TextView tvSecondTitle, @NonNull MediumBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.noticeSwitchBtn = noticeSwitchBtn;
    this.tvSecondTitle = tvSecondTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInformationNumberNotifyStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view takes layout params from parent but is attached only below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_information_number_notify_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInformationNumberNotifyStatusBinding bind(@NonNull View rootView) {
    // The first missing child view ends the lookup; its id is reported in the exception.
    int id;
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.notice_switch_btn;
      // If notice_switch_btn resolves to a view that is not a WorkplusSwitchCompat, this
      // assignment throws ClassCastException rather than reaching the missing-id path.
      WorkplusSwitchCompat noticeSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (noticeSwitchBtn == null) {
        break missingId;
      }

      id = R.id.tv_second_title;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MediumBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemInformationNumberNotifyStatusBinding((RelativeLayout) rootView, ivCover,
          noticeSwitchBtn, tvSecondTitle, tvTitle);
    }
    // Runs only after a break; for a missing switch it reports e.g.
    // "com.selnotro.atwork:id/notice_switch_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
