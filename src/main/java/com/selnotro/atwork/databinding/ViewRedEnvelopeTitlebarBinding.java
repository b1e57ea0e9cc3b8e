/*
 * Binds a layout with a RelativeLayout root and six children: an inner RelativeLayout, a
 * W6sIconicImageView, a MediumBoldTextView, a TextView and two plain Views. There is no inflate
 * method, so a caller must pass an already inflated root to bind. bind resolves the six children
 * by ID in a fixed order and throws at the first one that is missing, naming its resource. The
 * constructor is private, so every instance comes from bind with all fields non-null.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

public final class ViewRedEnvelopeTitlebarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlTitleBarInner;

  @NonNull
  public final W6sIconicImageView titleBarChatDetailBack;

  @NonNull
  public final MediumBoldTextView tvCenterTitle;

  @NonNull
  public final TextView tvLeftClose;

  /**
   * Typed only as View, like vFakeStatusbar, so any view class placed under this ID in the layout
   * is accepted.
   */
  @NonNull
  public final View vCommonDividerInTitleBar;

  @NonNull
  public final View vFakeStatusbar;

  private ViewRedEnvelopeTitlebarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlTitleBarInner,
      @NonNull W6sIconicImageView titleBarChatDetailBack, @NonNull MediumBoldTextView tvCenterTitle,
      @NonNull TextView tvLeftClose, @NonNull View vCommonDividerInTitleBar,
      @NonNull View vFakeStatusbar) {
    this.rootView = rootView;
    this.rlTitleBarInner = rlTitleBarInner;
    this.titleBarChatDetailBack = titleBarChatDetailBack;
    this.tvCenterTitle = tvCenterTitle;
    this.tvLeftClose = tvLeftClose;
    this.vCommonDividerInTitleBar = vCommonDividerInTitleBar;
    this.vFakeStatusbar = vFakeStatusbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Searches rootView for each child in declaration order; a missing view ends the search at once,
   * and later views are not looked up. The cast of rootView to RelativeLayout comes only after all
   * six lookups succeed, so a root of another type passes every ID check and then throws
   * ClassCastException.
   */
  @NonNull
  public static ViewRedEnvelopeTitlebarBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it holds the ID of the first view that was
    // not found.
    int id;
    missingId: {
      id = R.id.rl_title_bar_inner;
      RelativeLayout rlTitleBarInner = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBarInner == null) {
        break missingId;
      }

      id = R.id.title_bar_chat_detail_back;
      // The lookup result is assigned to W6sIconicImageView, so the view under this ID must be
      // that class or a subclass, or the assignment fails at runtime.
      W6sIconicImageView titleBarChatDetailBack = ViewBindings.findChildViewById(rootView, id);
      if (titleBarChatDetailBack == null) {
        break missingId;
      }

      id = R.id.tv_center_title;
      MediumBoldTextView tvCenterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterTitle == null) {
        break missingId;
      }

      id = R.id.tv_left_close;
      TextView tvLeftClose = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftClose == null) {
        break missingId;
      }

      id = R.id.v_common_divider_in_title_bar;
      View vCommonDividerInTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vCommonDividerInTitleBar == null) {
        break missingId;
      }

      id = R.id.v_fake_statusbar;
      View vFakeStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (vFakeStatusbar == null) {
        break missingId;
      }

      // Arguments follow the field order, which matches the lookup order here.
      return new ViewRedEnvelopeTitlebarBinding((RelativeLayout) rootView, rlTitleBarInner,
          titleBarChatDetailBack, tvCenterTitle, tvLeftClose, vCommonDividerInTitleBar,
          vFakeStatusbar);
    }
    // Reached only by a break. The resource name, for example one ending in id/tv_left_close,
    // tells which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
