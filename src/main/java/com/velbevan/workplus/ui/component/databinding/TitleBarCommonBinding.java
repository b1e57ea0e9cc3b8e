/*
 * inflate inflates the layout unattached, adds it to the parent only when asked, and hands it to
 * bind. bind looks up the five child views by id in a fixed order inside a labelled block. At the
 * first one missing, it breaks out with that id still held in id. The code after the block turns
 * that id into its resource name for the NullPointerException. When all five are found, the root
 * is cast to RelativeLayout and a binding with final fields is returned.
 */
package com.velbevan.workplus.ui.component.databinding;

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

import com.velbevan.workplus.ui.component.R;

/**
 * Binding of res/layout/title_bar_common.xml: back button, centred title, and on the right a text
 * button and two image buttons.
 */
public final class TitleBarCommonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView titleBarCommonBack;

  @NonNull
  public final ImageView titleBarCommonRightImg;

  @NonNull
  public final ImageView titleBarCommonRightImg2;

  @NonNull
  public final TextView titleBarCommonRightText;

  @NonNull
  public final TextView titleBarCommonTitle;

  private TitleBarCommonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView titleBarCommonBack, @NonNull ImageView titleBarCommonRightImg,
      @NonNull ImageView titleBarCommonRightImg2, @NonNull TextView titleBarCommonRightText,
      @NonNull TextView titleBarCommonTitle) {
    this.rootView = rootView;
    this.titleBarCommonBack = titleBarCommonBack;
    this.titleBarCommonRightImg = titleBarCommonRightImg;
    this.titleBarCommonRightImg2 = titleBarCommonRightImg2;
    this.titleBarCommonRightText = titleBarCommonRightText;
    this.titleBarCommonTitle = titleBarCommonTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_bar_common, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarCommonBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.title_bar_common_back;
      // findChildViewById searches the root's children, not the root view itself.
      ImageView titleBarCommonBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonBack == null) {
        break missingId;
      }

      id = R.id.title_bar_common_right_img;
      ImageView titleBarCommonRightImg = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonRightImg == null) {
        break missingId;
      }

      id = R.id.title_bar_common_right_img2;
      ImageView titleBarCommonRightImg2 = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonRightImg2 == null) {
        break missingId;
      }

      id = R.id.title_bar_common_right_text;
      TextView titleBarCommonRightText = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonRightText == null) {
        break missingId;
      }

      id = R.id.title_bar_common_title;
      TextView titleBarCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarCommonTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; this return skips the throw below.
      return new TitleBarCommonBinding((RelativeLayout) rootView, titleBarCommonBack,
          titleBarCommonRightImg, titleBarCommonRightImg2, titleBarCommonRightText,
          titleBarCommonTitle);
    }
    // getResourceName gives the full package:type/entry form, for example a name ending in
    // id/title_bar_common_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
