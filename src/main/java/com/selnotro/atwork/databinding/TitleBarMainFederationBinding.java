/*
 * Wraps a RelativeLayout root that exposes no child views. Binding needs no id lookups: it only
 * checks the root for null and casts it.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/title_bar_main_federation.xml.
 */
public final class TitleBarMainFederationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private TitleBarMainFederationBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarMainFederationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarMainFederationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params. Attaching, when asked for, is done through addView and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.title_bar_main_federation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarMainFederationBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time. A null root is therefore rejected here, with an
    // exception naming the parameter, instead of failing at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a RelativeLayout throws ClassCastException.
    return new TitleBarMainFederationBinding((RelativeLayout) rootView);
  }
}
