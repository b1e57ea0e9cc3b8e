/*
 * Gives typed access to the views of the lite-bind edit layout: a LinearLayout root, two EditText
 * fields, three TextView actions and an included title bar. Both inflate overloads build the view
 * tree and pass it to bind, which looks up each required child in a fixed order. bind calls the
 * private constructor only after every lookup succeeds, so an instance never holds a missing view.
 * The references are final and are captured once.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_lite_bind_edit.xml.
 */
public final class FragmentLiteBindEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etBindContent;

  @NonNull
  public final EditText etBindPort;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvQrScan;

  /**
   * Holds a nested binding made from the included title bar's root, so the bar's own children are
   * reached through this object rather than through a raw View.
   */
  @NonNull
  public final TitleBarCommonBinding vTitlebarCommon;

  private FragmentLiteBindEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etBindContent,
      @NonNull EditText etBindPort,
      @NonNull TextView tvCancel,
      @NonNull TextView tvOk,
      @NonNull TextView tvQrScan,
      @NonNull TitleBarCommonBinding vTitlebarCommon) {
    this.rootView = rootView;
    this.etBindContent = etBindContent;
    this.etBindPort = etBindPort;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvQrScan = tvQrScan;
    this.vTitlebarCommon = vTitlebarCommon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiteBindEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiteBindEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned root is the inflated layout while parent still
    // supplies its layout params. Attaching is then done by hand, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_lite_bind_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiteBindEditBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup, so a break out of the block leaves it naming the first
    // view not found. If et_bind_content is present but et_bind_port is not, the message ends with
    // the resource name of et_bind_port.
    int id;
    missingId: {
      id = R.id.et_bind_content;
      // The search covers the root's descendants only, never the root itself, and yields null when
      // the root is not a ViewGroup.
      EditText etBindContent = ViewBindings.findChildViewById(rootView, id);
      if (etBindContent == null) {
        break missingId;
      }

      id = R.id.et_bind_port;
      EditText etBindPort = ViewBindings.findChildViewById(rootView, id);
      if (etBindPort == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_qr_scan;
      TextView tvQrScan = ViewBindings.findChildViewById(rootView, id);
      if (tvQrScan == null) {
        break missingId;
      }

      id = R.id.v_titlebar_common;
      View vTitlebarCommon = ViewBindings.findChildViewById(rootView, id);
      if (vTitlebarCommon == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTitlebarCommon = TitleBarCommonBinding.bind(vTitlebarCommon);
      // Throws ClassCastException if the supplied root is not a LinearLayout.
      return new FragmentLiteBindEditBinding((LinearLayout) rootView, etBindContent, etBindPort, tvCancel, tvOk, tvQrScan, binding_vTitlebarCommon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
