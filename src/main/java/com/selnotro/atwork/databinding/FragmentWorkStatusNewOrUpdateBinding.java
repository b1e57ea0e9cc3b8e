/*
 * Holds typed references to the layout for creating or editing a work status. It exposes a custom
 * title input view, two image views, a reply recycler view, a custom switch and an included title
 * bar. inflate creates the view tree and passes its root to bind. bind resolves all six children
 * by ID in a fixed order and builds the title bar's own binding. It throws a NullPointerException
 * naming the first ID it cannot find, so it never returns an instance with a null field.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.workStatus.ui.component.WorkStatusTitleInputView;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_work_status_new_or_update.xml.
 */
public final class FragmentWorkStatusNewOrUpdateBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout; a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found directly as its custom view type, so the view under et_work_status_title must be that
   * type or assigning the lookup result fails with a ClassCastException.
   */
  @NonNull
  public final WorkStatusTitleInputView etWorkStatusTitle;

  @NonNull
  public final ImageView ivIconWorkStatus;

  @NonNull
  public final ImageView ivWorkStatusRandom;

  @NonNull
  public final RecyclerView rvReply;

  @NonNull
  public final WorkplusSwitchCompat swMessageNotificationDoNotDisturb;

  @NonNull
  public final TitleBarCommonBinding vTitleBar;

  private FragmentWorkStatusNewOrUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull WorkStatusTitleInputView etWorkStatusTitle,
      @NonNull ImageView ivIconWorkStatus,
      @NonNull ImageView ivWorkStatusRandom,
      @NonNull RecyclerView rvReply,
      @NonNull WorkplusSwitchCompat swMessageNotificationDoNotDisturb,
      @NonNull TitleBarCommonBinding vTitleBar) {
    this.rootView = rootView;
    this.etWorkStatusTitle = etWorkStatusTitle;
    this.ivIconWorkStatus = ivIconWorkStatus;
    this.ivWorkStatusRandom = ivWorkStatusRandom;
    this.rvReply = rvReply;
    this.swMessageNotificationDoNotDisturb = swMessageNotificationDoNotDisturb;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkStatusNewOrUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkStatusNewOrUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies layout parameters. Attaching happens
    // by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_work_status_new_or_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkStatusNewOrUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its ID into id, and a null result breaks out of this block. With
    // et_work_status_title, iv_icon_work_status and iv_work_status_random found but rv_reply
    // absent, the break leaves id on rv_reply, and the exception names it.
    missingId: {
      id = R.id.et_work_status_title;
      WorkStatusTitleInputView etWorkStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (etWorkStatusTitle == null) {
        break missingId;
      }

      id = R.id.iv_icon_work_status;
      ImageView ivIconWorkStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivIconWorkStatus == null) {
        break missingId;
      }

      id = R.id.iv_work_status_random;
      ImageView ivWorkStatusRandom = ViewBindings.findChildViewById(rootView, id);
      if (ivWorkStatusRandom == null) {
        break missingId;
      }

      id = R.id.rv_reply;
      RecyclerView rvReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReply == null) {
        break missingId;
      }

      id = R.id.sw_message_notification_do_not_disturb;
      WorkplusSwitchCompat swMessageNotificationDoNotDisturb = ViewBindings.findChildViewById(rootView, id);
      if (swMessageNotificationDoNotDisturb == null) {
        break missingId;
      }

      id = R.id.v_title_bar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }
      // Only the title bar is an included layout here, so it is the only child wrapped in a nested
      // binding, which can throw on its own missing children.
      TitleBarCommonBinding binding_vTitleBar = TitleBarCommonBinding.bind(vTitleBar);
      return new FragmentWorkStatusNewOrUpdateBinding((LinearLayout) rootView, etWorkStatusTitle, ivIconWorkStatus, ivWorkStatusRandom, rvReply, swMessageNotificationDoNotDisturb, binding_vTitleBar);
    }
    // Runs only after a break; turns the stored numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
