/*
 * Wraps the federation company info pager item, whose root LinearLayout is also the only view it
 * exposes. inflate creates the layout, and bind builds the holder around that root without any ID
 * lookup.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selnotro.atwork.R;

public final class ItemPagerviewFederationCompanyInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tabItemLayout;

  private ItemPagerviewFederationCompanyInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout tabItemLayout) {
    this.rootView = rootView;
    this.tabItemLayout = tabItemLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPagerviewFederationCompanyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pagerview_federation_company_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagerviewFederationCompanyInfoBinding bind(@NonNull View rootView) {
    // No child lookup runs here, so a null root is caught at this point and reported under the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tabItemLayout and rootView refer to the same object. A root that is not a LinearLayout
    // throws ClassCastException at this cast.
    LinearLayout tabItemLayout = (LinearLayout) rootView;

    return new ItemPagerviewFederationCompanyInfoBinding((LinearLayout) rootView, tabItemLayout);
  }
}
