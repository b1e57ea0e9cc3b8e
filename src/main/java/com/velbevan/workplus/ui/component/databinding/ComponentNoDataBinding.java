/*
 * inflate inflates the layout without attaching it, adds it to the parent only when asked, and
 * passes it to bind. bind casts the root to TextView and stores that same view twice, as the root
 * and as tvNoData. Because the root is inflated unattached, the binding's root is always the
 * inflated view, never the parent.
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
 * Binding of res/layout/component_no_data.xml: a single "no data" text, which is also the root.
 */
public final class ComponentNoDataBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvNoData;

  private ComponentNoDataBinding(@NonNull TextView rootView, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_no_data, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNoDataBinding bind(@NonNull View rootView) {
    // Guards Java callers that pass null despite the annotation. A root that is not a TextView
    // fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    TextView tvNoData = (TextView) rootView;
    return new ComponentNoDataBinding((TextView) rootView, tvNoData);
  }
}
