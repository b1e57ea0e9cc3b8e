/*
 * Wraps the fragment_emblem_detail layout and holds typed references to fifteen of its views, so
 * callers do not look them up again. Either inflate method builds the view tree from the layout
 * and hands its root to bind; bind can also be called directly on a tree inflated elsewhere. bind
 * looks up each required view by ID in a fixed order. Only when all of them are found does it
 * build the instance through the private constructor, so every public field is set once and is
 * never null afterward. A missing view stops binding with an exception that names the first absent
 * ID.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_emblem_detail.xml.
 */
public final class FragmentEmblemDetailBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and handed out only through getRoot. bind casts the view it
   * receives to LinearLayout, so binding a tree whose root is another type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmblem;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final LinearLayout llEmblemPortraitSwitch;

  @NonNull
  public final LinearLayout llEmblemProgress;

  @NonNull
  public final ProgressBar pbEmblemProgress;

  @NonNull
  public final TextView tvAdditionalDesc;

  @NonNull
  public final TextView tvEmblemDesc;

  @NonNull
  public final TextView tvEmblemGainedTime;

  @NonNull
  public final TextView tvEmblemName;

  @NonNull
  public final TextView tvEmblemOpsBtn;

  @NonNull
  public final TextView tvEmblemProgress;

  @NonNull
  public final TextView tvEmblemStatus;

  @NonNull
  public final TextView tvEmblemSwitch;

  @NonNull
  public final TextView tvPortraitSwitch;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the constructor just stores the references.
   */
  private FragmentEmblemDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivEmblem,
      @NonNull ImageView ivPortrait,
      @NonNull LinearLayout llEmblemPortraitSwitch,
      @NonNull LinearLayout llEmblemProgress,
      @NonNull ProgressBar pbEmblemProgress,
      @NonNull TextView tvAdditionalDesc,
      @NonNull TextView tvEmblemDesc,
      @NonNull TextView tvEmblemGainedTime,
      @NonNull TextView tvEmblemName,
      @NonNull TextView tvEmblemOpsBtn,
      @NonNull TextView tvEmblemProgress,
      @NonNull TextView tvEmblemStatus,
      @NonNull TextView tvEmblemSwitch,
      @NonNull TextView tvPortraitSwitch) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivEmblem = ivEmblem;
    this.ivPortrait = ivPortrait;
    this.llEmblemPortraitSwitch = llEmblemPortraitSwitch;
    this.llEmblemProgress = llEmblemProgress;
    this.pbEmblemProgress = pbEmblemProgress;
    this.tvAdditionalDesc = tvAdditionalDesc;
    this.tvEmblemDesc = tvEmblemDesc;
    this.tvEmblemGainedTime = tvEmblemGainedTime;
    this.tvEmblemName = tvEmblemName;
    this.tvEmblemOpsBtn = tvEmblemOpsBtn;
    this.tvEmblemProgress = tvEmblemProgress;
    this.tvEmblemStatus = tvEmblemStatus;
    this.tvEmblemSwitch = tvEmblemSwitch;
    this.tvPortraitSwitch = tvPortraitSwitch;
  }

  /**
   * Returns the same root view that bind received, typed as LinearLayout, which narrows the return
   * type that ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the inflater drops the root's XML layout params
   * and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentEmblemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmblemDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params for the
    // root. Attaching is done by hand below, so the root is added only once.
    View root = inflater.inflate(R.layout.fragment_emblem_detail, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the required-ID checks on the fresh tree, so a layout that lacks a view fails here
    // rather than later.
    return bind(root);
  }

  @NonNull
  public static FragmentEmblemDetailBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any null lookup breaks out past the return, leaving id set to the view that
    // was not found.
    missingId: {
      // id is assigned before each lookup so that, on a break, it names the failing view. Views
      // are checked in this order and only the first missing one is reported: with iv_back present
      // and iv_emblem absent, the error names iv_emblem even if later views are also missing.
      id = R.id.iv_back;
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when nothing matches.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_emblem;
      ImageView ivEmblem = ViewBindings.findChildViewById(rootView, id);
      if (ivEmblem == null) {
        break missingId;
      }

      id = R.id.iv_portrait;
      ImageView ivPortrait = ViewBindings.findChildViewById(rootView, id);
      if (ivPortrait == null) {
        break missingId;
      }

      id = R.id.ll_emblem_portrait_switch;
      LinearLayout llEmblemPortraitSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llEmblemPortraitSwitch == null) {
        break missingId;
      }

      id = R.id.ll_emblem_progress;
      LinearLayout llEmblemProgress = ViewBindings.findChildViewById(rootView, id);
      if (llEmblemProgress == null) {
        break missingId;
      }

      id = R.id.pb_emblem_progress;
      ProgressBar pbEmblemProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbEmblemProgress == null) {
        break missingId;
      }

      id = R.id.tv_additional_desc;
      TextView tvAdditionalDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalDesc == null) {
        break missingId;
      }

      id = R.id.tv_emblem_desc;
      TextView tvEmblemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemDesc == null) {
        break missingId;
      }

      id = R.id.tv_emblem_gained_time;
      TextView tvEmblemGainedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemGainedTime == null) {
        break missingId;
      }

      id = R.id.tv_emblem_name;
      TextView tvEmblemName = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemName == null) {
        break missingId;
      }

      id = R.id.tv_emblem_ops_btn;
      TextView tvEmblemOpsBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemOpsBtn == null) {
        break missingId;
      }

      id = R.id.tv_emblem_progress;
      TextView tvEmblemProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemProgress == null) {
        break missingId;
      }

      id = R.id.tv_emblem_status;
      TextView tvEmblemStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemStatus == null) {
        break missingId;
      }

      id = R.id.tv_emblem_switch;
      TextView tvEmblemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvEmblemSwitch == null) {
        break missingId;
      }

      id = R.id.tv_portrait_switch;
      TextView tvPortraitSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvPortraitSwitch == null) {
        break missingId;
      }
      // Reached only when all fifteen lookups have succeeded.
      return new FragmentEmblemDetailBinding((LinearLayout) rootView, ivBack, ivEmblem, ivPortrait, llEmblemPortraitSwitch, llEmblemProgress, pbEmblemProgress, tvAdditionalDesc, tvEmblemDesc, tvEmblemGainedTime, tvEmblemName, tvEmblemOpsBtn, tvEmblemProgress, tvEmblemStatus, tvEmblemSwitch, tvPortraitSwitch);
    }
    // Converts the numeric id into its full package:id/name resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no try/catch; it signals a layout that
    // lacks a required ID, and no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
