/*
 * Holds typed references to the fifteen views of a call screen laid out under a RelativeLayout
 * root, so callers can reach them without repeated findViewById calls. The static bind method is
 * the only way to build an instance. It looks up each required child of an already inflated view
 * in a fixed order and passes them to the private constructor. If any lookup fails, bind throws
 * instead of returning a partly filled object, so every public field of a returned binding is
 * non-null. The binding inflates nothing and only keeps the references it was given.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentCallZoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flControlArea;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivHangupCall;

  @NonNull
  public final ImageView ivPickupCall;

  @NonNull
  public final LinearLayout llAvatarArea;

  @NonNull
  public final LinearLayout llStatusCallingTipArea;

  /**
   * Typed as LinearLayout even though the name starts with rl, so code using it must treat it as a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rlCallInitControlArea;

  @NonNull
  public final RelativeLayout rlHangupCall;

  @NonNull
  public final RelativeLayout rlNoAnswer;

  @NonNull
  public final RelativeLayout rlPickupCall;

  @NonNull
  public final TextView tvCallingStatusTip;

  @NonNull
  public final TextView tvHangupCall;

  @NonNull
  public final TextView tvPreCallTip;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWarnTipVoice;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null; the constructor itself only stores them.
   */
  private FragmentCallZoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flControlArea, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivHangupCall, @NonNull ImageView ivPickupCall,
      @NonNull LinearLayout llAvatarArea, @NonNull LinearLayout llStatusCallingTipArea,
      @NonNull LinearLayout rlCallInitControlArea, @NonNull RelativeLayout rlHangupCall,
      @NonNull RelativeLayout rlNoAnswer, @NonNull RelativeLayout rlPickupCall,
      @NonNull TextView tvCallingStatusTip, @NonNull TextView tvHangupCall,
      @NonNull TextView tvPreCallTip, @NonNull TextView tvUserName,
      @NonNull TextView tvWarnTipVoice) {
    this.rootView = rootView;
    this.flControlArea = flControlArea;
    this.ivAvatar = ivAvatar;
    this.ivHangupCall = ivHangupCall;
    this.ivPickupCall = ivPickupCall;
    this.llAvatarArea = llAvatarArea;
    this.llStatusCallingTipArea = llStatusCallingTipArea;
    this.rlCallInitControlArea = rlCallInitControlArea;
    this.rlHangupCall = rlHangupCall;
    this.rlNoAnswer = rlNoAnswer;
    this.rlPickupCall = rlPickupCall;
    this.tvCallingStatusTip = tvCallingStatusTip;
    this.tvHangupCall = tvHangupCall;
    this.tvPreCallTip = tvPreCallTip;
    this.tvUserName = tvUserName;
    this.tvWarnTipVoice = tvWarnTipVoice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated root of this layout. Each child is found with
   * ViewBindings.findChildViewById, which searches the views beneath rootView. The expected class
   * comes from the local variable it is assigned to, so a view with the right id but a different
   * class fails with ClassCastException rather than null.
   */
  @NonNull
  public static FragmentCallZoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path with break. Control
    // can leave the block only that way, because its last statement returns.
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that was
      // not found. For example, if flControlArea is found but the avatar is absent, id is left as
      // R.id.ivAvatar.
      id = R.id.flControlArea;
      FrameLayout flControlArea = ViewBindings.findChildViewById(rootView, id);
      if (flControlArea == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivHangupCall;
      ImageView ivHangupCall = ViewBindings.findChildViewById(rootView, id);
      if (ivHangupCall == null) {
        break missingId;
      }

      id = R.id.ivPickupCall;
      ImageView ivPickupCall = ViewBindings.findChildViewById(rootView, id);
      if (ivPickupCall == null) {
        break missingId;
      }

      id = R.id.llAvatarArea;
      LinearLayout llAvatarArea = ViewBindings.findChildViewById(rootView, id);
      if (llAvatarArea == null) {
        break missingId;
      }

      id = R.id.llStatusCallingTipArea;
      LinearLayout llStatusCallingTipArea = ViewBindings.findChildViewById(rootView, id);
      if (llStatusCallingTipArea == null) {
        break missingId;
      }

      id = R.id.rlCallInitControlArea;
      LinearLayout rlCallInitControlArea = ViewBindings.findChildViewById(rootView, id);
      if (rlCallInitControlArea == null) {
        break missingId;
      }

      id = R.id.rlHangupCall;
      RelativeLayout rlHangupCall = ViewBindings.findChildViewById(rootView, id);
      if (rlHangupCall == null) {
        break missingId;
      }

      id = R.id.rlNoAnswer;
      RelativeLayout rlNoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (rlNoAnswer == null) {
        break missingId;
      }

      id = R.id.rlPickupCall;
      RelativeLayout rlPickupCall = ViewBindings.findChildViewById(rootView, id);
      if (rlPickupCall == null) {
        break missingId;
      }

      id = R.id.tvCallingStatusTip;
      TextView tvCallingStatusTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCallingStatusTip == null) {
        break missingId;
      }

      id = R.id.tvHangupCall;
      TextView tvHangupCall = ViewBindings.findChildViewById(rootView, id);
      if (tvHangupCall == null) {
        break missingId;
      }

      id = R.id.tvPreCallTip;
      TextView tvPreCallTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPreCallTip == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvWarnTipVoice;
      TextView tvWarnTipVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnTipVoice == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast of rootView throws
      // ClassCastException if the root is not a RelativeLayout.
      return new FragmentCallZoomBinding((RelativeLayout) rootView, flControlArea, ivAvatar,
          ivHangupCall, ivPickupCall, llAvatarArea, llStatusCallingTipArea, rlCallInitControlArea,
          rlHangupCall, rlNoAnswer, rlPickupCall, tvCallingStatusTip, tvHangupCall, tvPreCallTip,
          tvUserName, tvWarnTipVoice);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown on the first missing view in lookup order; later views are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
