/*
 * Binds the organization node item layout. inflate builds the layout and hands its root to bind,
 * which looks up a check box and three text views by ID and stores them with the root in one
 * holder whose fields never change. Callers either inflate a fresh item or bind a root that was
 * inflated elsewhere. Both paths end in bind, so a layout missing any of the four IDs fails the
 * same way.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemOrganizationNodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox ivSelect;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final TextView tvOrgNodeCount;

  @NonNull
  public final TextView tvOrgNodeName;

  private ItemOrganizationNodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox ivSelect, @NonNull TextView tvExpand, @NonNull TextView tvOrgNodeCount,
      @NonNull TextView tvOrgNodeName) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvExpand = tvExpand;
    this.tvOrgNodeCount = tvOrgNodeCount;
    this.tvOrgNodeName = tvOrgNodeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrganizationNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply the root's layout parameters
    // without adding it. The root is added by hand below only on request, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_organization_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrganizationNodeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. When a lookup returns null, the break
    // leaves id naming the first missing view, checked in field order.
    missingId: {
      id = R.id.ivSelect;
      CheckBox ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tvExpand;
      TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExpand == null) {
        break missingId;
      }

      id = R.id.tvOrgNodeCount;
      TextView tvOrgNodeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgNodeCount == null) {
        break missingId;
      }

      id = R.id.tvOrgNodeName;
      TextView tvOrgNodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgNodeName == null) {
        break missingId;
      }

      return new ItemOrganizationNodeBinding((ConstraintLayout) rootView, ivSelect, tvExpand,
          tvOrgNodeCount, tvOrgNodeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
