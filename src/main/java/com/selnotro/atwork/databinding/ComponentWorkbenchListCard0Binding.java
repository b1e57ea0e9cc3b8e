/*
 * Gives typed access to a card layout made of a title view and a RecyclerView inside a
 * LinearLayout root. Callers obtain it through an inflate overload or by calling bind on an
 * existing view. bind requires both child ids and throws naming the first one that is absent.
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
import com.selnotro.atwork.modules.workbench.component.WorkbenchCommonTitleView;

/**
 * Binding of res/layout/component_workbench_list_card0.xml.
 */
public final class ComponentWorkbenchListCard0Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only located by bind; no adapter or layout manager is set anywhere in this class, so the
   * caller must supply them.
   */
  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final WorkbenchCommonTitleView vWorkbenchCommonTitleView;

  private ComponentWorkbenchListCard0Binding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvList,
      @NonNull WorkbenchCommonTitleView vWorkbenchCommonTitleView) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.vWorkbenchCommonTitleView = vWorkbenchCommonTitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWorkbenchListCard0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWorkbenchListCard0Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is decided below by addView instead of by the inflater, and a null parent with
    // attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.component_workbench_list_card0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWorkbenchListCard0Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_list;
      // rv_list is checked before v_workbench_common_title_view, so when both are missing the
      // error names rv_list.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.v_workbench_common_title_view;
      WorkbenchCommonTitleView vWorkbenchCommonTitleView = ViewBindings.findChildViewById(rootView, id);
      if (vWorkbenchCommonTitleView == null) {
        break missingId;
      }
      // Casting to LinearLayout here means bind on a view with any other root class ends in
      // ClassCastException, even with both children present.
      return new ComponentWorkbenchListCard0Binding((LinearLayout) rootView, rvList, vWorkbenchCommonTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
