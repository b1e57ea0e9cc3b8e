/*
 * Holds the app selection search layout: an EditText and a clear ImageView under a LinearLayout
 * root. Both inflate overloads end in bind, which checks both views and throws on the first one
 * missing.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/component_select_app_search.xml.
 */
public final class ComponentSelectAppSearchBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a root of another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final EditText searchEditText;

  private ComponentSelectAppSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClearSearch,
      @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.ivClearSearch = ivClearSearch;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: no parent-derived layout params and no attachment.
   */
  @NonNull
  public static ComponentSelectAppSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSelectAppSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false defers attaching to the explicit addView, which requires a non-null parent
    // when the flag is true.
    View root = inflater.inflate(R.layout.component_select_app_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSelectAppSearchBinding bind(@NonNull View rootView) {
    int id;
    // iv_clear_search is looked up before search_edit_text, so if both are missing the exception
    // names iv_clear_search.
    missingId: {
      id = R.id.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }
      return new ComponentSelectAppSearchBinding((LinearLayout) rootView, ivClearSearch, searchEditText);
    }
    // Reached only through a break, with id holding the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
