/*
 * Wraps the system diagnostics layout, whose root is a LinearLayout. It exposes three sets of
 * progress bar, status image and status text, plus an upload-logs button. inflate creates the tree
 * and delegates to bind. Unlike the other bindings shown, bind calls findViewById on the root
 * directly and throws from each check, without a shared id variable or a labelled block. An
 * instance is returned only after all ten views have been found.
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
 * Binding of res/layout/fragment_system_diagnostrics.xml.
 */
public final class FragmentSystemDiagnostricsBinding implements ViewBinding {
  /**
   * The LinearLayout root that getRoot returns and that all ten lookups in bind start from.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields come in groups of three, a ProgressBar, an ImageView and a TextView, for each of
   * the network, media and meet checks. The button comes last.
   */
  @NonNull
  public final ProgressBar pbNetworkStatusDetect;

  @NonNull
  public final ImageView ivNetworkDetectStatus;

  @NonNull
  public final TextView tvNetStatusDetectStatus;

  @NonNull
  public final ProgressBar pbMediaDetect;

  @NonNull
  public final ImageView ivMediaDetectStatus;

  @NonNull
  public final TextView tvMediaDetectStatus;

  @NonNull
  public final ProgressBar pbMeetDetect;

  @NonNull
  public final ImageView ivMeetDetectStatus;

  @NonNull
  public final TextView tvMeetDetectStatus;

  @NonNull
  public final Button btUploadLogs;

  /**
   * Parameters are assigned positionally, so the argument order in bind must match this signature
   * exactly. Swapping two fields of the same type would compile but bind the wrong views.
   */
  private FragmentSystemDiagnostricsBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbNetworkStatusDetect, @NonNull ImageView ivNetworkDetectStatus, @NonNull TextView tvNetStatusDetectStatus, @NonNull ProgressBar pbMediaDetect, @NonNull ImageView ivMediaDetectStatus, @NonNull TextView tvMediaDetectStatus, @NonNull ProgressBar pbMeetDetect, @NonNull ImageView ivMeetDetectStatus, @NonNull TextView tvMeetDetectStatus, @NonNull Button btUploadLogs) {
    this.rootView = rootView;
    this.pbNetworkStatusDetect = pbNetworkStatusDetect;
    this.ivNetworkDetectStatus = ivNetworkDetectStatus;
    this.tvNetStatusDetectStatus = tvNetStatusDetectStatus;
    this.pbMediaDetect = pbMediaDetect;
    this.ivMediaDetectStatus = ivMediaDetectStatus;
    this.tvMediaDetectStatus = tvMediaDetectStatus;
    this.pbMeetDetect = pbMeetDetect;
    this.ivMeetDetectStatus = ivMeetDetectStatus;
    this.tvMeetDetectStatus = tvMeetDetectStatus;
    this.btUploadLogs = btUploadLogs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemDiagnostricsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemDiagnostricsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for the root's layout params. When attachToParent is true, addView
    // attaches the root and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_system_diagnostrics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemDiagnostricsBinding bind(@NonNull View rootView) {
    // View.findViewById also matches the root itself, whereas ViewBindings.findChildViewById in
    // the other bindings searches only beneath the root. If the root carried this ID, the cast
    // assignment here would receive the root.
    ProgressBar pbNetworkStatusDetect = rootView.findViewById(R.id.pb_network_status_detect);
    if (pbNetworkStatusDetect == null) {
      // Each check throws at once with its own resource name. For example, if pb_media_detect is
      // missing, the first three lookups succeed and the fourth check throws naming
      // pb_media_detect.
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
    ProgressBar pbMediaDetect = rootView.findViewById(R.id.pb_media_detect);
    if (pbMediaDetect == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pb_media_detect));
    }
    ImageView ivMediaDetectStatus = rootView.findViewById(R.id.iv_media_detect_status);
    if (ivMediaDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_media_detect_status));
    }
    TextView tvMediaDetectStatus = rootView.findViewById(R.id.tv_media_detect_status);
    if (tvMediaDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_media_detect_status));
    }
    ProgressBar pbMeetDetect = rootView.findViewById(R.id.pb_meet_detect);
    if (pbMeetDetect == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pb_meet_detect));
    }
    ImageView ivMeetDetectStatus = rootView.findViewById(R.id.iv_meet_detect_status);
    if (ivMeetDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_meet_detect_status));
    }
    TextView tvMeetDetectStatus = rootView.findViewById(R.id.tv_meet_detect_status);
    if (tvMeetDetectStatus == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_meet_detect_status));
    }
    Button btUploadLogs = rootView.findViewById(R.id.bt_upload_logs);
    if (btUploadLogs == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bt_upload_logs));
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException after every lookup
    // has passed.
    return new FragmentSystemDiagnostricsBinding((LinearLayout) rootView, pbNetworkStatusDetect, ivNetworkDetectStatus, tvNetStatusDetectStatus, pbMediaDetect, ivMediaDetectStatus, tvMediaDetectStatus, pbMeetDetect, ivMeetDetectStatus, tvMeetDetectStatus, btUploadLogs);
  }
}
