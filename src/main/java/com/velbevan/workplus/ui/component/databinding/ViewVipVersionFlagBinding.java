/*
 * inflate inflates the layout unattached, optionally adds it to the given parent, and hands it to
 * bind. bind casts the root to TextView and stores that same view as both the root and
 * tvVipVersionFlag. The returned root is therefore the inflated view itself, never the parent.
 */
package com.velbevan.workplus.ui.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velbevan.workplus.ui.component.R;

/**
 * Binding of res/layout/view_vip_version_flag.xml: the "VIP" mark, which is also the root.
 */
public final class ViewVipVersionFlagBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvVipVersionFlag;

  private ViewVipVersionFlagBinding(@NonNull TextView rootView, @NonNull TextView tvVipVersionFlag) {
    this.rootView = rootView;
    this.tvVipVersionFlag = tvVipVersionFlag;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVipVersionFlagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVipVersionFlagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_vip_version_flag, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVipVersionFlagBinding bind(@NonNull View rootView) {
    // Guards Java callers that pass null despite the annotation. A root that is not a TextView
    // fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    TextView tvVipVersionFlag = (TextView) rootView;
    return new ViewVipVersionFlagBinding((TextView) rootView, tvVipVersionFlag);
  }
}
