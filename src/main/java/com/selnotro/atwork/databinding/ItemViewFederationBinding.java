/*
 * Binds an item layout rooted in a LinearLayout that holds one ImageView and one TextView. inflate
 * builds the tree, and bind looks up iv_federation_icon and then tv_federation_name. bind returns
 * a binding only when both exist and otherwise throws with the name of the first one missing.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_view_federation.xml.
 */
public final class ItemViewFederationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFederationIcon;

  @NonNull
  public final TextView tvFederationName;

  /**
   * Private; bind is the only caller, after both lookups succeeded.
   */
  private ItemViewFederationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFederationIcon,
      @NonNull TextView tvFederationName) {
    this.rootView = rootView;
    this.ivFederationIcon = ivFederationIcon;
    this.tvFederationName = tvFederationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewFederationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewFederationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true the root is added below, and
    // parent must be non-null for that.
    View root = inflater.inflate(R.layout.item_view_federation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewFederationBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup; a missing tv_federation_name, for example, breaks out with
    // id equal to R.id.tv_federation_name.
    missingId: {
      id = R.id.iv_federation_icon;
      ImageView ivFederationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFederationIcon == null) {
        break missingId;
      }

      id = R.id.tv_federation_name;
      TextView tvFederationName = ViewBindings.findChildViewById(rootView, id);
      if (tvFederationName == null) {
        break missingId;
      }
      // The root is cast to LinearLayout, matching the type getRoot declares.
      return new ItemViewFederationBinding((LinearLayout) rootView, ivFederationIcon, tvFederationName);
    }
    // Resource name of the failing id, used so the error says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
