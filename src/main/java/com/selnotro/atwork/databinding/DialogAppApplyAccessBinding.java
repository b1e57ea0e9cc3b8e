/*
 * Exposes nine child views of a dialog layout, one EditText, two ImageViews and six TextViews, as
 * final typed fields on a LinearLayout-rooted binding. Every instance is created through bind,
 * called directly or via inflate. bind looks the ids up in a fixed sequence, starting with
 * ed_app_apply_reason and ending with tv_reason_number. The first id not found stops the sequence
 * and is named in a NullPointerException, so a returned binding has every field set.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/dialog_app_apply_access.xml.
 */
public final class DialogAppApplyAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view under ed_app_apply_reason must be an EditText, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final EditText edAppApplyReason;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvApplyReasonLabel;

  @NonNull
  public final TextView tvApplyTipLabel;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvReasonNumber;

  /**
   * Private so every instance passes through bind's checks; arguments arrive in the same order in
   * which the ids are searched.
   */
  private DialogAppApplyAccessBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edAppApplyReason,
      @NonNull ImageView ivAppIcon,
      @NonNull ImageView ivClose,
      @NonNull TextView tvAppName,
      @NonNull TextView tvApply,
      @NonNull TextView tvApplyReasonLabel,
      @NonNull TextView tvApplyTipLabel,
      @NonNull TextView tvCancel,
      @NonNull TextView tvReasonNumber) {
    this.rootView = rootView;
    this.edAppApplyReason = edAppApplyReason;
    this.ivAppIcon = ivAppIcon;
    this.ivClose = ivClose;
    this.tvAppName = tvAppName;
    this.tvApply = tvApply;
    this.tvApplyReasonLabel = tvApplyReasonLabel;
    this.tvApplyTipLabel = tvApplyTipLabel;
    this.tvCancel = tvCancel;
    this.tvReasonNumber = tvReasonNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppApplyAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppApplyAccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates detached; if attachToParent is true the root is added with addView, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_app_apply_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppApplyAccessBinding bind(@NonNull View rootView) {
    int id;
    // Any break below lands after this block with id naming the view that was not found.
    missingId: {
      id = R.id.ed_app_apply_reason;
      EditText edAppApplyReason = ViewBindings.findChildViewById(rootView, id);
      if (edAppApplyReason == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_apply_reason_label;
      TextView tvApplyReasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReasonLabel == null) {
        break missingId;
      }

      id = R.id.tv_apply_tip_label;
      TextView tvApplyTipLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTipLabel == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_reason_number;
      TextView tvReasonNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvReasonNumber == null) {
        break missingId;
      }
      // All nine lookups succeeded; the cast of the root to LinearLayout can still throw
      // ClassCastException for a different root class.
      return new DialogAppApplyAccessBinding((LinearLayout) rootView, edAppApplyReason, ivAppIcon, ivClose, tvAppName, tvApply, tvApplyReasonLabel, tvApplyTipLabel, tvCancel, tvReasonNumber);
    }
    // Example: with the first seven ids found and tv_cancel absent, id is R.id.tv_cancel, its name
    // is resolved here, and tv_reason_number is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
