/*
 * Binds an already inflated bottom-sheet layout with a CoordinatorLayout root, and exposes a close
 * icon, a RecyclerView, the sheet container, a MediumBoldTextView title and a divider as typed
 * fields. There is no inflate method here, so the caller inflates the layout and passes the root
 * to bind. bind resolves the children in a fixed order and reports only the first missing one. As
 * a result, each field of a returned instance is non-null.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;

public final class DialogVoiceTranslateLanguageSheetBottomBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rwLanguageSetting;

  @NonNull
  public final RelativeLayout standardBottomSheet;

  @NonNull
  public final MediumBoldTextView tvTitle;

  @NonNull
  public final View vDiver;

  private DialogVoiceTranslateLanguageSheetBottomBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rwLanguageSetting,
      @NonNull RelativeLayout standardBottomSheet, @NonNull MediumBoldTextView tvTitle,
      @NonNull View vDiver) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rwLanguageSetting = rwLanguageSetting;
    this.standardBottomSheet = standardBottomSheet;
    this.tvTitle = tvTitle;
    this.vDiver = vDiver;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceTranslateLanguageSheetBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout IDs here are snake case, while the fields are camel case, so renaming an ID in
      // the layout means changing the matching R.id reference in this method.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rw_language_setting;
      RecyclerView rwLanguageSetting = ViewBindings.findChildViewById(rootView, id);
      if (rwLanguageSetting == null) {
        break missingId;
      }

      id = R.id.standard_bottom_sheet;
      RelativeLayout standardBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // The found view must really be a MediumBoldTextView. The generic lookup infers that type
      // from this assignment, so a plain TextView under this ID fails with ClassCastException
      // rather than the missing-view error.
      MediumBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_diver;
      View vDiver = ViewBindings.findChildViewById(rootView, id);
      if (vDiver == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new DialogVoiceTranslateLanguageSheetBottomBinding((CoordinatorLayout) rootView,
          ivClose, rwLanguageSetting, standardBottomSheet, tvTitle, vDiver);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
