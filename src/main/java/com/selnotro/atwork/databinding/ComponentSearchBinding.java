/*
 * Holds a search bar layout: an EditText and a clear-search RelativeLayout under a LinearLayout
 * root. Both inflate overloads pass the inflated root to bind, which needs both views present
 * before it constructs an instance.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/component_search.xml.
 */
public final class ComponentSearchBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout; any other root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlClearSearch;

  @NonNull
  public final EditText searchEditText;

  /**
   * Private; only bind calls it, with views already null-checked.
   */
  private ComponentSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlClearSearch,
      @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.rlClearSearch = rlClearSearch;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against the parent but not attached, so the parent supplies layout params;
    // attaching with a null parent would call addView on null.
    View root = inflater.inflate(R.layout.component_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSearchBinding bind(@NonNull View rootView) {
    int id;
    // rl_clear_search is checked first, so if both views are missing the message names
    // rl_clear_search.
    missingId: {
      id = R.id.rl_clear_search;
      RelativeLayout rlClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlClearSearch == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }
      return new ComponentSearchBinding((LinearLayout) rootView, rlClearSearch, searchEditText);
    }
    // The id left by the failed lookup is converted to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
