/*
 * Gives typed access to the lite-bind scan layout: a LinearLayout root holding a notice TextView
 * and two TextView actions. bind looks up the notice, then cancel, then ok, and builds the
 * instance only when all three are present; the inflate overloads pass it a freshly inflated tree.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_lite_bind_scan.xml.
 */
public final class FragmentLiteBindScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBindNotifyContent;

  @NonNull
  public final TextView tvCancel;

  /**
   * Named tvOK, while the edit-screen binding names its field tvOk, though both are found by
   * R.id.tv_ok.
   */
  @NonNull
  public final TextView tvOK;

  private FragmentLiteBindScanBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBindNotifyContent,
      @NonNull TextView tvCancel,
      @NonNull TextView tvOK) {
    this.rootView = rootView;
    this.tvBindNotifyContent = tvBindNotifyContent;
    this.tvCancel = tvCancel;
    this.tvOK = tvOK;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiteBindScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiteBindScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so the root, not parent, is returned. parent must be
    // non-null if attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_lite_bind_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiteBindScanBinding bind(@NonNull View rootView) {
    // After a failed lookup this still holds that lookup's ID. A tree lacking only tv_cancel
    // yields a message ending with the resource name of tv_cancel.
    int id;
    missingId: {
      id = R.id.tv_bind_notify_content;
      TextView tvBindNotifyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvBindNotifyContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOK = ViewBindings.findChildViewById(rootView, id);
      if (tvOK == null) {
        break missingId;
      }
      return new FragmentLiteBindScanBinding((LinearLayout) rootView, tvBindNotifyContent, tvCancel, tvOK);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
