/*
 * Holds typed references to one layout's views: an avatar image, a title, reason, time and result
 * texts, and two more text views, all under a content ConstraintLayout. Callers either inflate the
 * item_app_apply layout through inflate, optionally attaching it to a parent, or bind a view tree
 * they already have. Both paths end in bind, which checks eight children in order and throws,
 * naming the first missing one. A built instance therefore never has a null field.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.tencent.smtt.sdk.ui.dialog.widget.RoundImageView;

public final class ItemAppApplyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the RoundImageView from the com.tencent.smtt.sdk widget package, so the layout must
   * use that class for this id. Otherwise the lookup result fails its cast with
   * ClassCastException.
   */
  @NonNull
  public final RoundImageView ivAvatar;

  @NonNull
  public final TextView tvAppApplyReason;

  @NonNull
  public final TextView tvAppApplyResult;

  @NonNull
  public final TextView tvAppApplyTime;

  @NonNull
  public final MediumBoldTextView tvAppApplyTitle;

  @NonNull
  public final TextView tvApprove;

  @NonNull
  public final TextView tvDenial;

  @NonNull
  public final ConstraintLayout vAppApplyContent;

  /**
   * The same object as the root. bind sets it by casting rootView, because the root's own id
   * cannot be found by a descendant search.
   */
  @NonNull
  public final RelativeLayout vRoot;

  private ItemAppApplyBinding(@NonNull RelativeLayout rootView, @NonNull RoundImageView ivAvatar,
      @NonNull TextView tvAppApplyReason, @NonNull TextView tvAppApplyResult,
      @NonNull TextView tvAppApplyTime, @NonNull MediumBoldTextView tvAppApplyTitle,
      @NonNull TextView tvApprove, @NonNull TextView tvDenial,
      @NonNull ConstraintLayout vAppApplyContent, @NonNull RelativeLayout vRoot) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvAppApplyReason = tvAppApplyReason;
    this.tvAppApplyResult = tvAppApplyResult;
    this.tvAppApplyTime = tvAppApplyTime;
    this.tvAppApplyTitle = tvAppApplyTitle;
    this.tvApprove = tvApprove;
    this.tvDenial = tvDenial;
    this.vAppApplyContent = vAppApplyContent;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding for a fresh copy of the layout. attachToParent true requires a non-null
   * parent, since parent.addView is called on it.
   */
  @NonNull
  public static ItemAppApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout's root, which bind requires. A
    // given parent still lets that root get matching layout params.
    View root = inflater.inflate(R.layout.item_app_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppApplyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is assigned before each lookup, so after a break it names the first view not found. For
    // example, if tvApprove is missing, id is R.id.tvApprove and tvDenial and vAppApplyContent are
    // never searched.
    missingId: {
      id = R.id.ivAvatar;
      RoundImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvAppApplyReason;
      TextView tvAppApplyReason = ViewBindings.findChildViewById(rootView, id);
      if (tvAppApplyReason == null) {
        break missingId;
      }

      id = R.id.tvAppApplyResult;
      TextView tvAppApplyResult = ViewBindings.findChildViewById(rootView, id);
      if (tvAppApplyResult == null) {
        break missingId;
      }

      id = R.id.tvAppApplyTime;
      TextView tvAppApplyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAppApplyTime == null) {
        break missingId;
      }

      id = R.id.tvAppApplyTitle;
      MediumBoldTextView tvAppApplyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppApplyTitle == null) {
        break missingId;
      }

      id = R.id.tvApprove;
      TextView tvApprove = ViewBindings.findChildViewById(rootView, id);
      if (tvApprove == null) {
        break missingId;
      }

      id = R.id.tvDenial;
      TextView tvDenial = ViewBindings.findChildViewById(rootView, id);
      if (tvDenial == null) {
        break missingId;
      }

      id = R.id.vAppApplyContent;
      ConstraintLayout vAppApplyContent = ViewBindings.findChildViewById(rootView, id);
      if (vAppApplyContent == null) {
        break missingId;
      }

      // The root is taken by cast after all eight lookups, because findChildViewById does not
      // match the view it searches from. A non-RelativeLayout root throws ClassCastException here.
      RelativeLayout vRoot = (RelativeLayout) rootView;

      return new ItemAppApplyBinding((RelativeLayout) rootView, ivAvatar, tvAppApplyReason,
          tvAppApplyResult, tvAppApplyTime, tvAppApplyTitle, tvApprove, tvDenial, vAppApplyContent,
          vRoot);
    }
    // Turns the failing id into its resource name for the exception message, ending in
    // id/tvApprove in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
