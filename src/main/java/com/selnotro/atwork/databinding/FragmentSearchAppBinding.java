/*
 * Wraps the inflated search screen layout, whose root is a LinearLayout, and exposes its search
 * bar, history tag area, tag flow, empty-state text and result list as typed fields. A caller gets
 * an instance from one of the inflate methods, which inflate the layout and then call bind, or
 * calls bind directly on a view that is already inflated. bind finds each required child by ID and
 * throws at the first one it cannot find. When bind succeeds, every public field is non-null and
 * fixed, and getRoot returns the view that was searched.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Binding of res/layout/fragment_search_app.xml.
 */
public final class FragmentSearchAppBinding implements ViewBinding {
  /**
   * The layout root. getRoot returns it, and bind searches beneath it for every child.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding for the included search bar. The search bar's own views are reached through
   * this nested object rather than through fields of this class.
   */
  @NonNull
  public final TitleBarNewSearchBinding appSearchBar;

  @NonNull
  public final LinearLayout appSearchHistoryTagView;

  @NonNull
  public final TagFlowLayout flHistoryTags;

  @NonNull
  public final TextView noDataView;

  @NonNull
  public final RecyclerView rvAppSearchResult;

  private FragmentSearchAppBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarNewSearchBinding appSearchBar,
      @NonNull LinearLayout appSearchHistoryTagView,
      @NonNull TagFlowLayout flHistoryTags,
      @NonNull TextView noDataView,
      @NonNull RecyclerView rvAppSearchResult) {
    this.rootView = rootView;
    this.appSearchBar = appSearchBar;
    this.appSearchHistoryTagView = appSearchHistoryTagView;
    this.flHistoryTags = flHistoryTags;
    this.noDataView = noDataView;
    this.rvAppSearchResult = rvAppSearchResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root therefore gets no layout params derived from a parent and is
   * not attached to anything.
   */
  @NonNull
  public static FragmentSearchAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while passing false for attaching lets the inflater build the root's layout
    // params from parent. The addView call below does the attaching instead, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchAppBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below. Because id always
    // holds the last ID tried, the error names the first missing view. For example, if
    // fl_history_tags is absent, id equals R.id.fl_history_tags at the break, and the message ends
    // with its full resource name in package:id/entry form.
    missingId: {
      id = R.id.app_search_bar;
      View appSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (appSearchBar == null) {
        break missingId;
      }
      TitleBarNewSearchBinding binding_appSearchBar = TitleBarNewSearchBinding.bind(appSearchBar);

      id = R.id.app_search_history_tag_view;
      LinearLayout appSearchHistoryTagView = ViewBindings.findChildViewById(rootView, id);
      if (appSearchHistoryTagView == null) {
        break missingId;
      }

      id = R.id.fl_history_tags;
      TagFlowLayout flHistoryTags = ViewBindings.findChildViewById(rootView, id);
      if (flHistoryTags == null) {
        break missingId;
      }

      id = R.id.no_data_view;
      TextView noDataView = ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.rv_app_search_result;
      RecyclerView rvAppSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvAppSearchResult == null) {
        break missingId;
      }
      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException here, even when all five children were found.
      return new FragmentSearchAppBinding((LinearLayout) rootView, binding_appSearchBar, appSearchHistoryTagView, flHistoryTags, noDataView, rvAppSearchResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
