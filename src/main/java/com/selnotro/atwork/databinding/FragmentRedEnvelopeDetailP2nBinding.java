/*
 * Gives typed access to the p2n red-envelope detail layout. Its CoordinatorLayout root holds an
 * AppBarLayout, a title bar area, header and user images, a RecyclerView and several TextViews.
 * The inflate overloads build the view tree and pass it to bind, which looks up eighteen children
 * in alphabetical order of their IDs. bind calls the private constructor only when every child is
 * found, so each field of an instance is non-null. All references are final and are taken once at
 * bind time.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_red_envelope_detail_p2n.xml.
 */
public final class FragmentRedEnvelopeDetailP2nBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout, so getRoot hands callers the coordinator itself rather than a
   * generic View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout flLeftest;

  /**
   * A constraint Group is looked up by ID like any other view, so the layout must give it this ID
   * below the root.
   */
  @NonNull
  public final Group gpRedEnvelopeReceiver;

  @NonNull
  public final ImageView ivExpandAction;

  @NonNull
  public final ImageView ivRedEnvelopeDetailHeader;

  @NonNull
  public final ImageView ivRedEnvelopePinIcon;

  @NonNull
  public final ImageView ivRedEnvelopeSeeDetail;

  @NonNull
  public final ImageView ivRedEnvelopeUserHead;

  @NonNull
  public final LinearLayout llRedEnvelopeSeeDetail;

  @NonNull
  public final RelativeLayout rlTitleBarInner;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is set anywhere in this
   * class.
   */
  @NonNull
  public final RecyclerView rvGrabRedEnvelopeRecords;

  @NonNull
  public final TextView tvCollectInfo;

  @NonNull
  public final TextView tvRedEnvelopeAmount;

  @NonNull
  public final TextView tvRedEnvelopeBlessingWords;

  @NonNull
  public final TextView tvRedEnvelopeSeeDetail;

  @NonNull
  public final TextView tvRedEnvelopeUserName;

  @NonNull
  public final TextView tvRollbackTip;

  /**
   * Typed as a plain View, so any view class under view_head_holder is accepted.
   */
  @NonNull
  public final View viewHeadHolder;

  /**
   * Private, so bind is the only way in, and bind reaches this call only after every lookup has
   * succeeded.
   */
  private FragmentRedEnvelopeDetailP2nBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar,
      @NonNull FrameLayout flLeftest,
      @NonNull Group gpRedEnvelopeReceiver,
      @NonNull ImageView ivExpandAction,
      @NonNull ImageView ivRedEnvelopeDetailHeader,
      @NonNull ImageView ivRedEnvelopePinIcon,
      @NonNull ImageView ivRedEnvelopeSeeDetail,
      @NonNull ImageView ivRedEnvelopeUserHead,
      @NonNull LinearLayout llRedEnvelopeSeeDetail,
      @NonNull RelativeLayout rlTitleBarInner,
      @NonNull RecyclerView rvGrabRedEnvelopeRecords,
      @NonNull TextView tvCollectInfo,
      @NonNull TextView tvRedEnvelopeAmount,
      @NonNull TextView tvRedEnvelopeBlessingWords,
      @NonNull TextView tvRedEnvelopeSeeDetail,
      @NonNull TextView tvRedEnvelopeUserName,
      @NonNull TextView tvRollbackTip,
      @NonNull View viewHeadHolder) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.flLeftest = flLeftest;
    this.gpRedEnvelopeReceiver = gpRedEnvelopeReceiver;
    this.ivExpandAction = ivExpandAction;
    this.ivRedEnvelopeDetailHeader = ivRedEnvelopeDetailHeader;
    this.ivRedEnvelopePinIcon = ivRedEnvelopePinIcon;
    this.ivRedEnvelopeSeeDetail = ivRedEnvelopeSeeDetail;
    this.ivRedEnvelopeUserHead = ivRedEnvelopeUserHead;
    this.llRedEnvelopeSeeDetail = llRedEnvelopeSeeDetail;
    this.rlTitleBarInner = rlTitleBarInner;
    this.rvGrabRedEnvelopeRecords = rvGrabRedEnvelopeRecords;
    this.tvCollectInfo = tvCollectInfo;
    this.tvRedEnvelopeAmount = tvRedEnvelopeAmount;
    this.tvRedEnvelopeBlessingWords = tvRedEnvelopeBlessingWords;
    this.tvRedEnvelopeSeeDetail = tvRedEnvelopeSeeDetail;
    this.tvRedEnvelopeUserName = tvRedEnvelopeUserName;
    this.tvRollbackTip = tvRollbackTip;
    this.viewHeadHolder = viewHeadHolder;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRedEnvelopeDetailP2nBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRedEnvelopeDetailP2nBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets attachToRoot false so the inflated root is what bind receives. If
    // attachToParent is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_red_envelope_detail_p2n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRedEnvelopeDetailP2nBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so a break leaves it naming the first absent view in
    // lookup order. With appbar and fl_leftest present but gp_red_envelope_receiver absent, the
    // message ends with gp_red_envelope_receiver's resource name.
    int id;
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches below the root, never the root itself, and returns null if the
      // root is not a ViewGroup. The result is cast on assignment, so a view of another class
      // under this ID throws ClassCastException instead of breaking out.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.fl_leftest;
      FrameLayout flLeftest = ViewBindings.findChildViewById(rootView, id);
      if (flLeftest == null) {
        break missingId;
      }

      id = R.id.gp_red_envelope_receiver;
      Group gpRedEnvelopeReceiver = ViewBindings.findChildViewById(rootView, id);
      if (gpRedEnvelopeReceiver == null) {
        break missingId;
      }

      id = R.id.iv_expand_action;
      ImageView ivExpandAction = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandAction == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_detail_header;
      ImageView ivRedEnvelopeDetailHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopeDetailHeader == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_pin_icon;
      ImageView ivRedEnvelopePinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopePinIcon == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_see_detail;
      ImageView ivRedEnvelopeSeeDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopeSeeDetail == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_user_head;
      ImageView ivRedEnvelopeUserHead = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopeUserHead == null) {
        break missingId;
      }

      id = R.id.ll_red_envelope_see_detail;
      LinearLayout llRedEnvelopeSeeDetail = ViewBindings.findChildViewById(rootView, id);
      if (llRedEnvelopeSeeDetail == null) {
        break missingId;
      }

      id = R.id.rl_title_bar_inner;
      RelativeLayout rlTitleBarInner = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBarInner == null) {
        break missingId;
      }

      id = R.id.rv_grab_red_envelope_records;
      // A ClassCastException here, not a missing-view message, is what results if the view under
      // this ID is not a RecyclerView.
      RecyclerView rvGrabRedEnvelopeRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvGrabRedEnvelopeRecords == null) {
        break missingId;
      }

      id = R.id.tv_collect_info;
      TextView tvCollectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectInfo == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_amount;
      TextView tvRedEnvelopeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeAmount == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_blessing_words;
      TextView tvRedEnvelopeBlessingWords = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeBlessingWords == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_see_detail;
      TextView tvRedEnvelopeSeeDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeSeeDetail == null) {
        break missingId;
      }

      id = R.id.tv_red_envelope_user_name;
      TextView tvRedEnvelopeUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeUserName == null) {
        break missingId;
      }

      id = R.id.tv_rollback_tip;
      TextView tvRollbackTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRollbackTip == null) {
        break missingId;
      }

      id = R.id.view_head_holder;
      // Because the local is a plain View, this lookup fails only when the ID is absent, never
      // because of the view's class.
      View viewHeadHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewHeadHolder == null) {
        break missingId;
      }
      // The cast requires the inflated root to be a CoordinatorLayout. The arguments follow the
      // constructor's parameter order, which matches the field order.
      return new FragmentRedEnvelopeDetailP2nBinding((CoordinatorLayout) rootView, appbar, flLeftest, gpRedEnvelopeReceiver, ivExpandAction, ivRedEnvelopeDetailHeader, ivRedEnvelopePinIcon, ivRedEnvelopeSeeDetail, ivRedEnvelopeUserHead, llRedEnvelopeSeeDetail, rlTitleBarInner, rvGrabRedEnvelopeRecords, tvCollectInfo, tvRedEnvelopeAmount, tvRedEnvelopeBlessingWords, tvRedEnvelopeSeeDetail, tvRedEnvelopeUserName, tvRollbackTip, viewHeadHolder);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
