/*
 * Binds a small header whose root RelativeLayout holds one FastFlowLayout. inflate builds the view
 * tree from the header_service_tag_flow layout and then calls bind, which looks up the flow layout
 * and builds the binding. A missing flow layout makes bind throw with its resource name.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.flowlayout.FastFlowLayout;
import com.selnotro.atwork.R;

public final class HeaderServiceTagFlowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FastFlowLayout tfServiceTagFlow;

  /**
   * The root itself, stored a second time under this name. bind fills it by casting the root, not
   * by a lookup.
   */
  @NonNull
  public final RelativeLayout vTagLayout;

  private HeaderServiceTagFlowBinding(@NonNull RelativeLayout rootView,
      @NonNull FastFlowLayout tfServiceTagFlow, @NonNull RelativeLayout vTagLayout) {
    this.rootView = rootView;
    this.tfServiceTagFlow = tfServiceTagFlow;
    this.vTagLayout = vTagLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderServiceTagFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout's own root rather than
    // parent, which is what bind needs. parent still supplies layout params, and the view is added
    // by hand below only when attachToParent is true.
    View root = inflater.inflate(R.layout.header_service_tag_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderServiceTagFlowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.tfServiceTagFlow;
      FastFlowLayout tfServiceTagFlow = ViewBindings.findChildViewById(rootView, id);
      if (tfServiceTagFlow == null) {
        break missingId;
      }

      RelativeLayout vTagLayout = (RelativeLayout) rootView;

      return new HeaderServiceTagFlowBinding((RelativeLayout) rootView, tfServiceTagFlow, vTagLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
