/*
 * Binds a load-failure card whose LinearLayout root contains one required text view,
 * tv_card_refresh. bind is the sole place a binding is built, and it throws a NullPointerException
 * naming tv_card_refresh when that view is not found beneath the root.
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
 * Binding of res/layout/component_workbench_load_fail_card.xml.
 */
public final class ComponentWorkbenchLoadFailCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null once bind returns; the only child view this binding exposes.
   */
  @NonNull
  public final TextView tvCardRefresh;

  private ComponentWorkbenchLoadFailCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCardRefresh) {
    this.rootView = rootView;
    this.tvCardRefresh = tvCardRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWorkbenchLoadFailCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWorkbenchLoadFailCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_workbench_load_fail_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWorkbenchLoadFailCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_card_refresh;
      // findChildViewById returns null when no matching view exists, which breaks out of the block
      // so the resource name can be looked up for the message.
      TextView tvCardRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvCardRefresh == null) {
        break missingId;
      }
      // The root is cast only after the lookup, so a missing child is reported before a wrong root
      // class would be.
      return new ComponentWorkbenchLoadFailCardBinding((LinearLayout) rootView, tvCardRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
