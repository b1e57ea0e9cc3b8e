/*
 * Holds typed references to a camera screen rooted at a FrameLayout: a CameraView, an
 * OcrViewfinderView, a title bar layout with two image buttons, a text view and a plain View. bind
 * checks each required child under the given root. It either returns a complete binding or throws
 * a NullPointerException naming the first missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.ocr.component.OcrViewfinderView;
import com.otaliastudios.cameraview.CameraView;

public final class FragmentCameraOcrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set from the root view itself, not from a lookup, so it is always the same object as rootView.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTakePhoto;

  @NonNull
  public final RelativeLayout rlBioCameraTitlebar;

  @NonNull
  public final TextView scan;

  @NonNull
  public final CameraView vCameraKit;

  @NonNull
  public final View vFakeStatusbar;

  @NonNull
  public final OcrViewfinderView vViewfinder;

  private FragmentCameraOcrBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flRoot,
      @NonNull ImageView ivBack, @NonNull ImageView ivTakePhoto,
      @NonNull RelativeLayout rlBioCameraTitlebar, @NonNull TextView scan,
      @NonNull CameraView vCameraKit, @NonNull View vFakeStatusbar,
      @NonNull OcrViewfinderView vViewfinder) {
    this.rootView = rootView;
    this.flRoot = flRoot;
    this.ivBack = ivBack;
    this.ivTakePhoto = ivTakePhoto;
    this.rlBioCameraTitlebar = rlBioCameraTitlebar;
    this.scan = scan;
    this.vCameraKit = vCameraKit;
    this.vFakeStatusbar = vFakeStatusbar;
    this.vViewfinder = vViewfinder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraOcrBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast rather than searched for, because findChildViewById only looks beneath
      // rootView and would never return the root. The cast throws ClassCastException if the root
      // is not a FrameLayout, before any child is checked.
      FrameLayout flRoot = (FrameLayout) rootView;
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivTakePhoto;
      ImageView ivTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivTakePhoto == null) {
        break missingId;
      }

      id = R.id.rlBioCameraTitlebar;
      RelativeLayout rlBioCameraTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (rlBioCameraTitlebar == null) {
        break missingId;
      }

      id = R.id.scan;
      TextView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.vCameraKit;
      // The local's static type is the library's CameraView, so a view with this id but of another
      // class fails with ClassCastException rather than null.
      CameraView vCameraKit = ViewBindings.findChildViewById(rootView, id);
      if (vCameraKit == null) {
        break missingId;
      }

      id = R.id.vFakeStatusbar;
      View vFakeStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (vFakeStatusbar == null) {
        break missingId;
      }

      id = R.id.vViewfinder;
      OcrViewfinderView vViewfinder = ViewBindings.findChildViewById(rootView, id);
      if (vViewfinder == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside flRoot, so both fields receive the same view.
      return new FragmentCameraOcrBinding((FrameLayout) rootView, flRoot, ivBack, ivTakePhoto,
          rlBioCameraTitlebar, scan, vCameraKit, vFakeStatusbar, vViewfinder);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
