/*
 * Holds typed references to item_message_expand_view's RelativeLayout root and its single tvExpand
 * TextView. inflate builds the layout and delegates to bind, which returns the holder or throws
 * when tvExpand is absent.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemMessageExpandViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvExpand;

  private ItemMessageExpandViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvExpand) {
    this.rootView = rootView;
    this.tvExpand = tvExpand;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageExpandViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, with parent's layout params, and added only when requested,
    // so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_expand_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageExpandViewBinding bind(@NonNull View rootView) {
    // With one required child no labeled block is needed; the check throws directly with the
    // resource name of tvExpand.
    int id = R.id.tvExpand;
    TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
    if (tvExpand == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new ItemMessageExpandViewBinding((RelativeLayout) rootView, tvExpand);
  }
}
