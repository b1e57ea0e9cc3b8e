/*
 * Binds a LinearLayout-rooted page to a RecyclerView, rvBingContent, and to a nested binding,
 * layoutNoData, built from the child with id layout_no_data. bind resolves both by id and stores
 * them in final fields. The first child not found causes a NullPointerException naming its id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/view_bing_content_pager.xml.
 */
public final class ViewBingContentPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final RecyclerView rvBingContent;

  private ViewBingContentPagerBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutCommonNothingBinding layoutNoData,
      @NonNull RecyclerView rvBingContent) {
    this.rootView = rootView;
    this.layoutNoData = layoutNoData;
    this.rvBingContent = rvBingContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBingContentPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBingContentPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach. If attachToParent is true, addView attaches the root,
    // and parent must be non-null.
    View root = inflater.inflate(R.layout.view_bing_content_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBingContentPagerBinding bind(@NonNull View rootView) {
    int id;
    // layout_no_data is checked before rv_bing_content, and only the first absent id is reported.
    missingId: {
      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      // The found view is passed to LayoutCommonNothingBinding.bind, so the field keeps that
      // nested binding. Anything thrown there comes out before rv_bing_content is looked up.
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.rv_bing_content;
      RecyclerView rvBingContent = ViewBindings.findChildViewById(rootView, id);
      if (rvBingContent == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ViewBingContentPagerBinding((LinearLayout) rootView, binding_layoutNoData, rvBingContent);
    }
    // The failing id is resolved to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
