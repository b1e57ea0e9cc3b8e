/*
 * Gives typed access to the p2p v2 red-envelope detail layout, whose CoordinatorLayout root holds
 * twenty-four required views. These are six ImageViews, eleven TextViews and seven containers,
 * including an AppBarLayout and a ConstraintLayout. The inflate overloads build the tree and pass
 * it to bind, which looks the views up in alphabetical ID order and calls the private constructor
 * only if none is missing, so every field of an instance is non-null. Beside the fields shared
 * with the p2n binding, it holds record-user head, name, amount and time views and has no
 * RecyclerView.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_red_envelope_detail_p2p_v2.xml.
 */
public final class FragmentRedEnvelopeDetailP2pV2Binding implements ViewBinding {
  /**
   * Private and returned by getRoot as a CoordinatorLayout, so callers get the coordinator without
   * casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ConstraintLayout clRedEnvelopeAmount;

  @NonNull
  public final FrameLayout flLeftest;

  @NonNull
  public final ImageView ivExpandAction;

  @NonNull
  public final ImageView ivRecordUserHead;

  @NonNull
  public final ImageView ivRedEnvelopeDetailHeader;

  @NonNull
  public final ImageView ivRedEnvelopeSeeDetail;

  @NonNull
  public final ImageView ivRedEnvelopeUserHead;

  @NonNull
  public final ImageView ivRedpacketRefundInquiry;

  @NonNull
  public final LinearLayout llCollectUserInfo;

  @NonNull
  public final LinearLayout llRedEnvelopeSeeDetail;

  @NonNull
  public final RelativeLayout rlCollectInfo;

  @NonNull
  public final RelativeLayout rlTitleBarInner;

  @NonNull
  public final TextView tvCollectInfo;

  @NonNull
  public final TextView tvRecordUserAmount;

  @NonNull
  public final TextView tvRecordUserName;

  @NonNull
  public final TextView tvRecordUserTime;

  @NonNull
  public final TextView tvRedEnvelopeAmount;

  @NonNull
  public final TextView tvRedEnvelopeBlessingWords;

  @NonNull
  public final TextView tvRedEnvelopeGetTip;

  @NonNull
  public final TextView tvRedEnvelopeSeeDetail;

  @NonNull
  public final TextView tvRedEnvelopeUserName;

  @NonNull
  public final TextView tvRollbackTip;

  @NonNull
  public final TextView tvUnbindAccountRefund;

  /**
   * Private, so instances come only from bind, after all twenty-four lookups have passed. The
   * argument order must stay aligned with the call in bind, since many parameters share a type and
   * a swap would still compile.
   */
  private FragmentRedEnvelopeDetailP2pV2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar,
      @NonNull ConstraintLayout clRedEnvelopeAmount,
      @NonNull FrameLayout flLeftest,
      @NonNull ImageView ivExpandAction,
      @NonNull ImageView ivRecordUserHead,
      @NonNull ImageView ivRedEnvelopeDetailHeader,
      @NonNull ImageView ivRedEnvelopeSeeDetail,
      @NonNull ImageView ivRedEnvelopeUserHead,
      @NonNull ImageView ivRedpacketRefundInquiry,
      @NonNull LinearLayout llCollectUserInfo,
      @NonNull LinearLayout llRedEnvelopeSeeDetail,
      @NonNull RelativeLayout rlCollectInfo,
      @NonNull RelativeLayout rlTitleBarInner,
      @NonNull TextView tvCollectInfo,
      @NonNull TextView tvRecordUserAmount,
      @NonNull TextView tvRecordUserName,
      @NonNull TextView tvRecordUserTime,
      @NonNull TextView tvRedEnvelopeAmount,
      @NonNull TextView tvRedEnvelopeBlessingWords,
      @NonNull TextView tvRedEnvelopeGetTip,
      @NonNull TextView tvRedEnvelopeSeeDetail,
      @NonNull TextView tvRedEnvelopeUserName,
      @NonNull TextView tvRollbackTip,
      @NonNull TextView tvUnbindAccountRefund) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.clRedEnvelopeAmount = clRedEnvelopeAmount;
    this.flLeftest = flLeftest;
    this.ivExpandAction = ivExpandAction;
    this.ivRecordUserHead = ivRecordUserHead;
    this.ivRedEnvelopeDetailHeader = ivRedEnvelopeDetailHeader;
    this.ivRedEnvelopeSeeDetail = ivRedEnvelopeSeeDetail;
    this.ivRedEnvelopeUserHead = ivRedEnvelopeUserHead;
    this.ivRedpacketRefundInquiry = ivRedpacketRefundInquiry;
    this.llCollectUserInfo = llCollectUserInfo;
    this.llRedEnvelopeSeeDetail = llRedEnvelopeSeeDetail;
    this.rlCollectInfo = rlCollectInfo;
    this.rlTitleBarInner = rlTitleBarInner;
    this.tvCollectInfo = tvCollectInfo;
    this.tvRecordUserAmount = tvRecordUserAmount;
    this.tvRecordUserName = tvRecordUserName;
    this.tvRecordUserTime = tvRecordUserTime;
    this.tvRedEnvelopeAmount = tvRedEnvelopeAmount;
    this.tvRedEnvelopeBlessingWords = tvRedEnvelopeBlessingWords;
    this.tvRedEnvelopeGetTip = tvRedEnvelopeGetTip;
    this.tvRedEnvelopeSeeDetail = tvRedEnvelopeSeeDetail;
    this.tvRedEnvelopeUserName = tvRedEnvelopeUserName;
    this.tvRollbackTip = tvRollbackTip;
    this.tvUnbindAccountRefund = tvUnbindAccountRefund;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static FragmentRedEnvelopeDetailP2pV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRedEnvelopeDetailP2pV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the returned view while parent still supplies
    // layout params. Attachment comes afterwards through addView, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_red_envelope_detail_p2p_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRedEnvelopeDetailP2pV2Binding bind(@NonNull View rootView) {
    // Tracks the ID being resolved, so on a break it still names the failing view. A tree missing
    // only tv_record_user_time leaves it at that ID after the first sixteen lookups pass, and the
    // message ends with that resource name.
    int id;
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null if the root is not a ViewGroup. The generic result is cast on assignment, so a view
      // of another class under this ID throws ClassCastException rather than breaking out.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.cl_red_envelope_amount;
      // Typed as ConstraintLayout, so the layout must put that class, or a subclass, under
      // cl_red_envelope_amount.
      ConstraintLayout clRedEnvelopeAmount = ViewBindings.findChildViewById(rootView, id);
      if (clRedEnvelopeAmount == null) {
        break missingId;
      }

      id = R.id.fl_leftest;
      FrameLayout flLeftest = ViewBindings.findChildViewById(rootView, id);
      if (flLeftest == null) {
        break missingId;
      }

      id = R.id.iv_expand_action;
      ImageView ivExpandAction = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandAction == null) {
        break missingId;
      }

      id = R.id.iv_record_user_head;
      ImageView ivRecordUserHead = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordUserHead == null) {
        break missingId;
      }

      id = R.id.iv_red_envelope_detail_header;
      ImageView ivRedEnvelopeDetailHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivRedEnvelopeDetailHeader == null) {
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

      id = R.id.iv_redpacket_refund_inquiry;
      ImageView ivRedpacketRefundInquiry = ViewBindings.findChildViewById(rootView, id);
      if (ivRedpacketRefundInquiry == null) {
        break missingId;
      }

      id = R.id.ll_collect_user_info;
      LinearLayout llCollectUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCollectUserInfo == null) {
        break missingId;
      }

      id = R.id.ll_red_envelope_see_detail;
      LinearLayout llRedEnvelopeSeeDetail = ViewBindings.findChildViewById(rootView, id);
      if (llRedEnvelopeSeeDetail == null) {
        break missingId;
      }

      id = R.id.rl_collect_info;
      RelativeLayout rlCollectInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlCollectInfo == null) {
        break missingId;
      }

      id = R.id.rl_title_bar_inner;
      RelativeLayout rlTitleBarInner = ViewBindings.findChildViewById(rootView, id);
      if (rlTitleBarInner == null) {
        break missingId;
      }

      id = R.id.tv_collect_info;
      TextView tvCollectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectInfo == null) {
        break missingId;
      }

      id = R.id.tv_record_user_amount;
      TextView tvRecordUserAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordUserAmount == null) {
        break missingId;
      }

      id = R.id.tv_record_user_name;
      TextView tvRecordUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordUserName == null) {
        break missingId;
      }

      id = R.id.tv_record_user_time;
      TextView tvRecordUserTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordUserTime == null) {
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

      id = R.id.tv_red_envelope_get_tip;
      TextView tvRedEnvelopeGetTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRedEnvelopeGetTip == null) {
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

      id = R.id.tv_unbind_account_refund;
      // Last lookup, so if several views are absent the message names the earliest one in this
      // order, not this one.
      TextView tvUnbindAccountRefund = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbindAccountRefund == null) {
        break missingId;
      }
      // The cast requires the root to be a CoordinatorLayout, otherwise it throws
      // ClassCastException. The arguments are passed in field order.
      return new FragmentRedEnvelopeDetailP2pV2Binding((CoordinatorLayout) rootView, appbar, clRedEnvelopeAmount, flLeftest, ivExpandAction, ivRecordUserHead, ivRedEnvelopeDetailHeader, ivRedEnvelopeSeeDetail, ivRedEnvelopeUserHead, ivRedpacketRefundInquiry, llCollectUserInfo, llRedEnvelopeSeeDetail, rlCollectInfo, rlTitleBarInner, tvCollectInfo, tvRecordUserAmount, tvRecordUserName, tvRecordUserTime, tvRedEnvelopeAmount, tvRedEnvelopeBlessingWords, tvRedEnvelopeGetTip, tvRedEnvelopeSeeDetail, tvRedEnvelopeUserName, tvRollbackTip, tvUnbindAccountRefund);
    }
    // Reached only by a break. getResourceName turns the numeric ID into a package:type/name
    // string, which is appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that handle missing-view failures must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
