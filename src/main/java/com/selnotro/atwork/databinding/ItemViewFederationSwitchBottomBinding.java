/*
 * Binds an item layout rooted in a LinearLayout that holds two TextViews. The inflate overloads
 * create the tree from item_view_federation_switch_bottom and pass it to bind, which finds
 * tv_federation_name and tv_label in that order. bind returns a binding with both fields set or
 * throws, naming the first id it could not find.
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
 * Binding of res/layout/item_view_federation_switch_bottom.xml.
 */
public final class ItemViewFederationSwitchBottomBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; the two TextViews are searched for among its children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFederationName;

  @NonNull
  public final TextView tvLabel;

  private ItemViewFederationSwitchBottomBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvFederationName,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.tvFederationName = tvFederationName;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewFederationSwitchBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewFederationSwitchBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is never left to the inflater; the addView below does it and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_view_federation_switch_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewFederationSwitchBottomBinding bind(@NonNull View rootView) {
    int id;
    // If either lookup returns null, control leaves this block with id still naming that view and
    // reaches the throw.
    missingId: {
      id = R.id.tv_federation_name;
      TextView tvFederationName = ViewBindings.findChildViewById(rootView, id);
      if (tvFederationName == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }
      // Both views were found, so the binding is built with the root cast to LinearLayout.
      return new ItemViewFederationSwitchBottomBinding((LinearLayout) rootView, tvFederationName, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Fails rather than returning a binding with a null TextView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
