/*
 * Gives typed access to a fingerprint prompt layout whose root is a LinearLayout. The static bind
 * method finds the icon, cancel text, divider and guide text under the root by id, then passes
 * them and the root to the private constructor.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentFingerprintAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFingerprint;

  /**
   * This is the root itself, not a looked-up child, so llRoot and getRoot() always return the same
   * object.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final View tvCancelDivider;

  @NonNull
  public final TextView tvFingerPrintGuide;

  private FragmentFingerprintAuthBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFingerprint, @NonNull LinearLayout llRoot, @NonNull TextView tvCancel,
      @NonNull View tvCancelDivider, @NonNull TextView tvFingerPrintGuide) {
    this.rootView = rootView;
    this.ivFingerprint = ivFingerprint;
    this.llRoot = llRoot;
    this.tvCancel = tvCancel;
    this.tvCancelDivider = tvCancelDivider;
    this.tvFingerPrintGuide = tvFingerPrintGuide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFingerprintAuthBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id in "id".
    int id;
    missingId: {
      id = R.id.ivFingerprint;
      ImageView ivFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerprint == null) {
        break missingId;
      }

      // There is no lookup here: the root is cast directly and id is left unchanged. A root of
      // another type therefore throws ClassCastException at this point, and only once
      // ivFingerprint has been found.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCancelDivider;
      View tvCancelDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelDivider == null) {
        break missingId;
      }

      id = R.id.tvFingerPrintGuide;
      TextView tvFingerPrintGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvFingerPrintGuide == null) {
        break missingId;
      }

      return new FragmentFingerprintAuthBinding((LinearLayout) rootView, ivFingerprint, llRoot,
          tvCancel, tvCancelDivider, tvFingerPrintGuide);
    }
    // Reached only through a break, so id still names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
