/*
 * Gives typed access to the notice diagnostics layout under a LinearLayout root. For network
 * status and for notification it holds a ProgressBar, a status ImageView and a status TextView,
 * plus a Button for uploading logs. The inflate overloads build the tree and pass it to bind,
 * which checks the seven children one at a time and throws at the first absent one, so a
 * constructed instance has every field set. Unlike the other bindings here, the lookups call
 * View.findViewById directly and each check throws on its own.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_message_notice_diagnostrics.xml.
 */
public final class FragmentMessageNoticeDiagnostricsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbNetworkStatusDetect;

  @NonNull
  public final ImageView ivNetworkDetectStatus;

  @NonNull
  public final TextView tvNetStatusDetectStatus;

  @NonNull
  public final ProgressBar pbNotificationDetect;

  @NonNull
  public final ImageView ivNotificationDetectStatus;

  @NonNull
  public final TextView tvNotificationDetectStatus;

  @NonNull
  public final Button btUploadLogs;

  /**
   * Private, so bind is the only way to build an instance, and every argument it passes has
   * already been null-checked.
   */
  private FragmentMessageNoticeDiagnostricsBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbNetworkStatusDetect, @NonNull ImageView ivNetworkDetectStatus, @NonNull TextView tvNetStatusDetectStatus, @NonNull ProgressBar pbNotificationDetect, @NonNull ImageView ivNotificationDetectStatus, @NonNull TextView tvNotificationDetectStatus, @NonNull Button btUploadLogs) {
    this.rootView = rootView;
    this.pbNetworkStatusDetect = pbNetworkStatusDetect;
    this.ivNetworkDetectStatus = ivNetworkDetectStatus;
    this.tvNetStatusDetectStatus = tvNetStatusDetectStatus;
    this.pbNotificationDetect = pbNotificationDetect;
    this.ivNotificationDetectStatus = ivNotificationDetectStatus;
    this.tvNotificationDetectStatus = tvNotificationDetectStatus;
    this.btUploadLogs = btUploadLogs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageNoticeDiagnostricsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageNoticeDiagnostricsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only informs the layout params during inflation. Attaching is a separate addView
    // call, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_message_notice_diagnostrics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageNoticeDiagnostricsBinding bind(@NonNull View rootView) {
    // View.findViewById also checks the root itself, so a root carrying this ID would be returned.
    // The result is cast on assignment, so a view of another class under this ID throws
    // ClassCastException.
    ProgressBar pbNetworkStatusDetect = rootView.findViewById(R.id.pb_network_status_detect);
    if (pbNetworkStatusDetect == null) {
      // Each check builds its message from the ID it just looked up, so no shared ID variable is
      // needed. If only pb_notification_detect is absent, the first three checks pass and the
      // fourth throws with that resource name.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pb_network_status_detect));
    }
    ImageView ivNetworkDetectStatus = rootView.findViewById(R.id.iv_network_detect_status);
    if (ivNetworkDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_network_detect_status));
    }
    TextView tvNetStatusDetectStatus = rootView.findViewById(R.id.tv_net_status_detect_status);
    if (tvNetStatusDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_net_status_detect_status));
    }
    ProgressBar pbNotificationDetect = rootView.findViewById(R.id.pb_notification_detect);
    if (pbNotificationDetect == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pb_notification_detect));
    }
    ImageView ivNotificationDetectStatus = rootView.findViewById(R.id.iv_notification_detect_status);
    if (ivNotificationDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_notification_detect_status));
    }
    TextView tvNotificationDetectStatus = rootView.findViewById(R.id.tv_notification_detect_status);
    if (tvNotificationDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_notification_detect_status));
    }
    // Checked last, so when several views are missing the message names the first one in this
    // order, not this button.
    Button btUploadLogs = rootView.findViewById(R.id.bt_upload_logs);
    if (btUploadLogs == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bt_upload_logs));
    }
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new FragmentMessageNoticeDiagnostricsBinding((LinearLayout) rootView, pbNetworkStatusDetect, ivNetworkDetectStatus, tvNetStatusDetectStatus, pbNotificationDetect, ivNotificationDetectStatus, tvNotificationDetectStatus, btUploadLogs);
  }
}
