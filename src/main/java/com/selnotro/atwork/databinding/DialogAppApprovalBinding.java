/*
 * Binds a dialog layout with a LinearLayout root to final fields for two ImageViews and seven
 * TextViews. bind, reached directly or through either inflate overload, searches the nine ids in a
 * fixed order from iv_app_icon to tv_reason. It hands the views to the private constructor only
 * when all are found. The first absent id ends the search with a NullPointerException naming it,
 * so callers never receive a partly filled binding.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/dialog_app_approval.xml.
 */
public final class DialogAppApprovalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvApplier;

  @NonNull
  public final TextView tvApplierOrg;

  @NonNull
  public final TextView tvApplyTime;

  /**
   * tvApprove and tvDenial are plain TextViews; nothing in this class attaches listeners to them,
   * so any click handling is set up by the caller.
   */
  @NonNull
  public final TextView tvApprove;

  @NonNull
  public final TextView tvDenial;

  @NonNull
  public final TextView tvReason;

  /**
   * Private, leaving bind as the only way to construct; the parameters follow bind's lookup order.
   */
  private DialogAppApprovalBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAppIcon,
      @NonNull ImageView ivClose,
      @NonNull TextView tvAppName,
      @NonNull TextView tvApplier,
      @NonNull TextView tvApplierOrg,
      @NonNull TextView tvApplyTime,
      @NonNull TextView tvApprove,
      @NonNull TextView tvDenial,
      @NonNull TextView tvReason) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.ivClose = ivClose;
    this.tvAppName = tvAppName;
    this.tvApplier = tvApplier;
    this.tvApplierOrg = tvApplierOrg;
    this.tvApplyTime = tvApplyTime;
    this.tvApprove = tvApprove;
    this.tvDenial = tvDenial;
    this.tvReason = tvReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppApprovalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while forcing attach to false lets the parent supply layout params; the
    // optional addView that follows requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_app_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppApprovalBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below skips the constructor and lands after this block with id set to
    // the failed lookup.
    missingId: {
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

      id = R.id.tv_applier;
      TextView tvApplier = ViewBindings.findChildViewById(rootView, id);
      if (tvApplier == null) {
        break missingId;
      }

      id = R.id.tv_applier_org;
      TextView tvApplierOrg = ViewBindings.findChildViewById(rootView, id);
      if (tvApplierOrg == null) {
        break missingId;
      }

      id = R.id.tv_apply_time;
      TextView tvApplyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTime == null) {
        break missingId;
      }

      id = R.id.tv_approve;
      TextView tvApprove = ViewBindings.findChildViewById(rootView, id);
      if (tvApprove == null) {
        break missingId;
      }

      id = R.id.tv_denial;
      TextView tvDenial = ViewBindings.findChildViewById(rootView, id);
      if (tvDenial == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }
      // The root must be a LinearLayout here or the cast throws ClassCastException, even after all
      // nine views were found.
      return new DialogAppApprovalBinding((LinearLayout) rootView, ivAppIcon, ivClose, tvAppName, tvApplier, tvApplierOrg, tvApplyTime, tvApprove, tvDenial, tvReason);
    }
    // Example: if iv_app_icon itself is missing, the first check breaks, id stays
    // R.id.iv_app_icon, and no other id is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
