/*
 * Gives typed access to a screen made of a button, two InputInfoEditText inputs, two switches with
 * their labels, an arrow image inside a RelativeLayout, a text view and a shared title bar. bind
 * is the entry point. It looks up thirteen children under a LinearLayout root in a fixed order and
 * hands them to the private constructor. The title bar is not kept as a view: its view is found
 * and then wrapped in its own TitleBarCommonBinding, so callers reach its children through that
 * nested object. A missing child stops bind with an exception naming it.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.editText.InputInfoEditText;

public final class FragmentZoomJoinVoipMeetingBinding implements ViewBinding {
  /**
   * Root of the bound layout, exposed through getRoot. bind casts the passed view to LinearLayout
   * to fill it, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btJoinMeeting;

  @NonNull
  public final InputInfoEditText etDisplayName;

  @NonNull
  public final InputInfoEditText etMeetingNumber;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RelativeLayout rlMeetingNumber;

  @NonNull
  public final WorkplusSwitchCompat swAutoConnectAudio;

  @NonNull
  public final WorkplusSwitchCompat swOpenCamera;

  @NonNull
  public final MediumBoldTextView tvAutoConnectAudioLabel;

  @NonNull
  public final MediumBoldTextView tvInputDisplayNameLabel;

  @NonNull
  public final MediumBoldTextView tvInputMeetingNumberLabel;

  @NonNull
  public final TextView tvJoinMeetingConfig;

  @NonNull
  public final MediumBoldTextView tvOpenCameraLabel;

  /**
   * Holds a nested binding, not a view. The title bar's own children are reached through it, and
   * it is built from the view found under v_title_bar_common.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleBarCommon;

  /**
   * Private, and bind is the only caller. It passes only references it has already checked against
   * null.
   */
  private FragmentZoomJoinVoipMeetingBinding(@NonNull LinearLayout rootView,
      @NonNull Button btJoinMeeting, @NonNull InputInfoEditText etDisplayName,
      @NonNull InputInfoEditText etMeetingNumber, @NonNull ImageView ivArrow,
      @NonNull RelativeLayout rlMeetingNumber, @NonNull WorkplusSwitchCompat swAutoConnectAudio,
      @NonNull WorkplusSwitchCompat swOpenCamera,
      @NonNull MediumBoldTextView tvAutoConnectAudioLabel,
      @NonNull MediumBoldTextView tvInputDisplayNameLabel,
      @NonNull MediumBoldTextView tvInputMeetingNumberLabel, @NonNull TextView tvJoinMeetingConfig,
      @NonNull MediumBoldTextView tvOpenCameraLabel, @NonNull TitleBarCommonBinding vTitleBarCommon) {
    this.rootView = rootView;
    this.btJoinMeeting = btJoinMeeting;
    this.etDisplayName = etDisplayName;
    this.etMeetingNumber = etMeetingNumber;
    this.ivArrow = ivArrow;
    this.rlMeetingNumber = rlMeetingNumber;
    this.swAutoConnectAudio = swAutoConnectAudio;
    this.swOpenCamera = swOpenCamera;
    this.tvAutoConnectAudioLabel = tvAutoConnectAudioLabel;
    this.tvInputDisplayNameLabel = tvInputDisplayNameLabel;
    this.tvInputMeetingNumberLabel = tvInputMeetingNumberLabel;
    this.tvJoinMeetingConfig = tvJoinMeetingConfig;
    this.tvOpenCameraLabel = tvOpenCameraLabel;
    this.vTitleBarCommon = vTitleBarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes a root that is already inflated and looks up each child among its descendants with
   * ViewBindings.findChildViewById. Lookups follow the order of the fields, and the first null
   * ends the search.
   */
  @NonNull
  public static FragmentZoomJoinVoipMeetingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // On break, id still holds the id of the lookup that failed, because each step assigns id
    // before searching. For example, if swOpenCamera is absent, id is R.id.swOpenCamera and the
    // five lookups after it never run.
    missingId: {
      id = R.id.btJoinMeeting;
      Button btJoinMeeting = ViewBindings.findChildViewById(rootView, id);
      if (btJoinMeeting == null) {
        break missingId;
      }

      id = R.id.etDisplayName;
      InputInfoEditText etDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (etDisplayName == null) {
        break missingId;
      }

      id = R.id.etMeetingNumber;
      InputInfoEditText etMeetingNumber = ViewBindings.findChildViewById(rootView, id);
      if (etMeetingNumber == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.rlMeetingNumber;
      RelativeLayout rlMeetingNumber = ViewBindings.findChildViewById(rootView, id);
      if (rlMeetingNumber == null) {
        break missingId;
      }

      id = R.id.swAutoConnectAudio;
      WorkplusSwitchCompat swAutoConnectAudio = ViewBindings.findChildViewById(rootView, id);
      if (swAutoConnectAudio == null) {
        break missingId;
      }

      id = R.id.swOpenCamera;
      WorkplusSwitchCompat swOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (swOpenCamera == null) {
        break missingId;
      }

      id = R.id.tvAutoConnectAudioLabel;
      MediumBoldTextView tvAutoConnectAudioLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoConnectAudioLabel == null) {
        break missingId;
      }

      id = R.id.tvInputDisplayNameLabel;
      MediumBoldTextView tvInputDisplayNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInputDisplayNameLabel == null) {
        break missingId;
      }

      id = R.id.tvInputMeetingNumberLabel;
      MediumBoldTextView tvInputMeetingNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInputMeetingNumberLabel == null) {
        break missingId;
      }

      id = R.id.tvJoinMeetingConfig;
      TextView tvJoinMeetingConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinMeetingConfig == null) {
        break missingId;
      }

      id = R.id.tvOpenCameraLabel;
      MediumBoldTextView tvOpenCameraLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenCameraLabel == null) {
        break missingId;
      }

      // Typed as a plain View because it is only passed on to the nested binding, not stored
      // directly.
      id = R.id.v_title_bar_common;
      View vTitleBarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBarCommon == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null. Any exception it throws
      // is not caught here and propagates out of this bind.
      TitleBarCommonBinding binding_vTitleBarCommon = TitleBarCommonBinding.bind(vTitleBarCommon);

      // All thirteen lookups succeeded. The constructor receives the nested binding in place of
      // the raw title bar view.
      return new FragmentZoomJoinVoipMeetingBinding((LinearLayout) rootView, btJoinMeeting,
          etDisplayName, etMeetingNumber, ivArrow, rlMeetingNumber, swAutoConnectAudio, swOpenCamera,
          tvAutoConnectAudioLabel, tvInputDisplayNameLabel, tvInputMeetingNumberLabel,
          tvJoinMeetingConfig, tvOpenCameraLabel, binding_vTitleBarCommon);
    }
    // Converts the failing id to its resource name, such as package:id/swOpenCamera in the example
    // above, so the exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
