/*
 * Gives typed access to the chat list header's search entry and network error views. bind checks
 * each required child of the given root in order, stops at the first id it cannot find and names
 * that id in a NullPointerException. When every lookup succeeds it passes the six children and the
 * root to the private constructor. Callers pass an already inflated root to bind.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

public final class ViewChatListHeaderBinding implements ViewBinding {
  /**
   * The header root, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final W6sIconicImageView ivError;

  @NonNull
  public final W6sIconicImageView ivIconSearch;

  @NonNull
  public final RelativeLayout layoutNetworkError;

  @NonNull
  public final RelativeLayout llSearchEntry;

  @NonNull
  public final TextView mainNetworkError;

  @NonNull
  public final TextView tvSearchEntry;

  private ViewChatListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull W6sIconicImageView ivError, @NonNull W6sIconicImageView ivIconSearch,
      @NonNull RelativeLayout layoutNetworkError, @NonNull RelativeLayout llSearchEntry,
      @NonNull TextView mainNetworkError, @NonNull TextView tvSearchEntry) {
    this.rootView = rootView;
    this.ivError = ivError;
    this.ivIconSearch = ivIconSearch;
    this.layoutNetworkError = layoutNetworkError;
    this.llSearchEntry = llSearchEntry;
    this.mainNetworkError = mainNetworkError;
    this.tvSearchEntry = tvSearchEntry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout; the cast in the return throws ClassCastException
   * otherwise, but only after all six lookups have succeeded.
   */
  @NonNull
  public static ViewChatListHeaderBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Any failed lookup breaks out with id still naming the view just tried, which skips the
    // return.
    missingId: {
      id = R.id.iv_error;
      W6sIconicImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_icon_search;
      W6sIconicImageView ivIconSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSearch == null) {
        break missingId;
      }

      id = R.id.layout_network_error;
      RelativeLayout layoutNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkError == null) {
        break missingId;
      }

      id = R.id.ll_search_entry;
      RelativeLayout llSearchEntry = ViewBindings.findChildViewById(rootView, id);
      if (llSearchEntry == null) {
        break missingId;
      }

      id = R.id.main_network_error;
      TextView mainNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (mainNetworkError == null) {
        break missingId;
      }

      id = R.id.tv_search_entry;
      TextView tvSearchEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchEntry == null) {
        break missingId;
      }

      return new ViewChatListHeaderBinding((ConstraintLayout) rootView, ivError, ivIconSearch,
          layoutNetworkError, llSearchEntry, mainNetworkError, tvSearchEntry);
    }
    // For example, if ll_search_entry is absent, the first three lookups pass, id holds
    // R.id.ll_search_entry, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
