/*
 * Holds one POI list item layout: a selection image and address and area texts under a
 * LinearLayout root. Both inflate overloads end in bind, which finds each child by id in turn and
 * throws on the first one absent.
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
 * Binding of res/layout/component_poi_item.xml.
 */
public final class ComponentPoiItemBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so the item's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLocationSelect;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAoi;

  private ComponentPoiItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLocationSelect,
      @NonNull TextView tvAddress,
      @NonNull TextView tvAoi) {
    this.rootView = rootView;
    this.ivLocationSelect = ivLocationSelect;
    this.tvAddress = tvAddress;
    this.tvAoi = tvAoi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and is not
   * attached.
   */
  @NonNull
  public static ComponentPoiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPoiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes layout params here; adding to it, which needs a non-null parent, is
    // done by the addView below when requested.
    View root = inflater.inflate(R.layout.component_poi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPoiItemBinding bind(@NonNull View rootView) {
    int id;
    // Order is iv_location_select, tv_address, tv_aoi. If only tv_aoi is missing, the first two
    // are found and the exception names tv_aoi.
    missingId: {
      id = R.id.iv_location_select;
      ImageView ivLocationSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationSelect == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_aoi;
      TextView tvAoi = ViewBindings.findChildViewById(rootView, id);
      if (tvAoi == null) {
        break missingId;
      }
      // Reached only when all three views were found.
      return new ComponentPoiItemBinding((LinearLayout) rootView, ivLocationSelect, tvAddress, tvAoi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
