/*
 * Holds typed references to the views of the task main layout: a floating action button, a tag
 * flow layout, an included empty-state layout, a recycler view and an included title bar. A caller
 * gets an instance from inflate, which builds the view tree and passes its root to bind, or calls
 * bind directly on a root that is already inflated. bind looks up each required child by ID once,
 * so the public fields can be read later with no further lookups. If any child is missing, bind
 * throws rather than return a partly filled binding.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * Binding of res/layout/fragment_task_main.xml.
 */
public final class FragmentTaskMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to LinearLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabNewTask;

  @NonNull
  public final TagFlowLayout flTaskLayout;

  /**
   * Holds a binding for an included layout rather than a bare view; bind builds it from the view
   * found under layout_no_data.
   */
  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final RecyclerView rvTaskMainView;

  @NonNull
  public final TitleBarCommonBinding vTaskMainTitle;

  private FragmentTaskMainBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabNewTask,
      @NonNull TagFlowLayout flTaskLayout,
      @NonNull LayoutCommonNothingBinding layoutNoData,
      @NonNull RecyclerView rvTaskMainView,
      @NonNull TitleBarCommonBinding vTaskMainTitle) {
    this.rootView = rootView;
    this.fabNewTask = fabNewTask;
    this.flTaskLayout = flTaskLayout;
    this.layoutNoData = layoutNoData;
    this.rvTaskMainView = rvTaskMainView;
    this.vTaskMainTitle = vTaskMainTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the parent only supplies layout
    // parameters and attaching is done by hand below. When attachToParent is true, parent must not
    // be null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_task_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, and the first lookup that returns null
    // breaks out of this block, so id names the first missing view in lookup order. For example,
    // if the button is found but fl_task_layout is not, the exception reports fl_task_layout.
    missingId: {
      id = R.id.fab_new_task;
      FloatingActionButton fabNewTask = ViewBindings.findChildViewById(rootView, id);
      if (fabNewTask == null) {
        break missingId;
      }

      id = R.id.fl_task_layout;
      TagFlowLayout flTaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (flTaskLayout == null) {
        break missingId;
      }

      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      // Binding the included layout can itself throw if that layout lacks one of its own required
      // children.
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.rv_task_main_view;
      RecyclerView rvTaskMainView = ViewBindings.findChildViewById(rootView, id);
      if (rvTaskMainView == null) {
        break missingId;
      }

      id = R.id.v_task_main_title;
      View vTaskMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTaskMainTitle == null) {
        break missingId;
      }
      TitleBarCommonBinding binding_vTaskMainTitle = TitleBarCommonBinding.bind(vTaskMainTitle);
      return new FragmentTaskMainBinding((LinearLayout) rootView, fabNewTask, flTaskLayout, binding_layoutNoData, rvTaskMainView, binding_vTaskMainTitle);
    }
    // Reached only through a break; the numeric ID is turned into its resource name so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
