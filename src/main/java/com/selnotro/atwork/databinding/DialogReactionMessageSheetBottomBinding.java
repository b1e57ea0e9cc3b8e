/*
 * Binds an already inflated bottom-sheet layout whose root is a CoordinatorLayout, and exposes a
 * close icon, a ViewPager, the sheet container, a TabLayout and a divider view as typed fields.
 * There is no inflate method here, so the caller inflates the layout and passes the root to bind.
 * Children are looked up one at a time, and the first missing one ends the block, so a returned
 * binding never holds a null field.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.R;
import com.google.android.material.tabs.TabLayout;

public final class DialogReactionMessageSheetBottomBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ViewPager rvUserItem;

  @NonNull
  public final RelativeLayout standardBottomSheet;

  @NonNull
  public final TabLayout tlSticker;

  @NonNull
  public final View vDiver;

  private DialogReactionMessageSheetBottomBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView ivClose, @NonNull ViewPager rvUserItem,
      @NonNull RelativeLayout standardBottomSheet, @NonNull TabLayout tlSticker,
      @NonNull View vDiver) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvUserItem = rvUserItem;
    this.standardBottomSheet = standardBottomSheet;
    this.tlSticker = tlSticker;
    this.vDiver = vDiver;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReactionMessageSheetBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvUserItem;
      ViewPager rvUserItem = ViewBindings.findChildViewById(rootView, id);
      if (rvUserItem == null) {
        break missingId;
      }

      // The container's ID is standard_bottom_sheet in snake case, while the other IDs in this
      // method match their field names.
      id = R.id.standard_bottom_sheet;
      RelativeLayout standardBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      id = R.id.tlSticker;
      TabLayout tlSticker = ViewBindings.findChildViewById(rootView, id);
      if (tlSticker == null) {
        break missingId;
      }

      id = R.id.vDiver;
      View vDiver = ViewBindings.findChildViewById(rootView, id);
      if (vDiver == null) {
        break missingId;
      }

      // The cast requires the passed root to be a CoordinatorLayout, or it throws
      // ClassCastException even though every child was found.
      return new DialogReactionMessageSheetBottomBinding((CoordinatorLayout) rootView, ivClose,
          rvUserItem, standardBottomSheet, tlSticker, vDiver);
    }
    // At this point id still holds the last ID tried, which is the missing one. Its resource name
    // is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
