/*
 * Wraps the fragment_employee_tree layout and exposes a search field, its clear and select-all
 * icons, two containers, four RecyclerViews and a nested binding for an included title bar.
 * inflate produces the view tree and hands it to bind. bind resolves each view by ID in order and
 * stops at the first missing one by throwing with that ID's resource name. The title bar is found
 * as a plain View and then wrapped by its own binding class, so its inner views are reached
 * through titleBarEmployeeTree and not directly.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;

/**
 * Binding of res/layout/fragment_employee_tree.xml.
 */
public final class FragmentEmployeeTreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchEmployee;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RelativeLayout rlSearchView;

  @NonNull
  public final RelativeLayout rlSelectedContact;

  @NonNull
  public final RecyclerView rvEmployeeNodeInfo;

  @NonNull
  public final RecyclerView rvEmployeeTree;

  @NonNull
  public final RecyclerView rvSearchResult;

  @NonNull
  public final RecyclerView rvSelectContacts;

  /**
   * Holds no view directly; it is produced by TitleBarCommonBinding.bind over the view found under
   * title_bar_employee_tree.
   */
  @NonNull
  public final TitleBarCommonBinding titleBarEmployeeTree;

  /**
   * Private constructor, reached only from bind after every lookup has succeeded.
   */
  private FragmentEmployeeTreeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchEmployee,
      @NonNull ImageView ivClear,
      @NonNull ImageView ivSelectAll,
      @NonNull RelativeLayout rlSearchView,
      @NonNull RelativeLayout rlSelectedContact,
      @NonNull RecyclerView rvEmployeeNodeInfo,
      @NonNull RecyclerView rvEmployeeTree,
      @NonNull RecyclerView rvSearchResult,
      @NonNull RecyclerView rvSelectContacts,
      @NonNull TitleBarCommonBinding titleBarEmployeeTree) {
    this.rootView = rootView;
    this.etSearchEmployee = etSearchEmployee;
    this.ivClear = ivClear;
    this.ivSelectAll = ivSelectAll;
    this.rlSearchView = rlSearchView;
    this.rlSelectedContact = rlSelectedContact;
    this.rvEmployeeNodeInfo = rvEmployeeNodeInfo;
    this.rvEmployeeTree = rvEmployeeTree;
    this.rvSearchResult = rvSearchResult;
    this.rvSelectContacts = rvSelectContacts;
    this.titleBarEmployeeTree = titleBarEmployeeTree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmployeeTreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmployeeTreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added to parent
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_employee_tree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmployeeTreeBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out of this labeled block to the throw below, with id left on the
    // failing view.
    missingId: {
      id = R.id.et_search_employee;
      EditText etSearchEmployee = ViewBindings.findChildViewById(rootView, id);
      if (etSearchEmployee == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.rl_search_view;
      RelativeLayout rlSearchView = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchView == null) {
        break missingId;
      }

      id = R.id.rl_selected_contact;
      RelativeLayout rlSelectedContact = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectedContact == null) {
        break missingId;
      }

      id = R.id.rv_employee_node_info;
      RecyclerView rvEmployeeNodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvEmployeeNodeInfo == null) {
        break missingId;
      }

      id = R.id.rv_employee_tree;
      RecyclerView rvEmployeeTree = ViewBindings.findChildViewById(rootView, id);
      if (rvEmployeeTree == null) {
        break missingId;
      }

      id = R.id.rv_search_result;
      RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResult == null) {
        break missingId;
      }

      id = R.id.rv_select_contacts;
      RecyclerView rvSelectContacts = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectContacts == null) {
        break missingId;
      }

      // The included layout is looked up as a generic View because its own binding, not this one,
      // knows its concrete type and children.
      id = R.id.title_bar_employee_tree;
      View titleBarEmployeeTree = ViewBindings.findChildViewById(rootView, id);
      if (titleBarEmployeeTree == null) {
        break missingId;
      }
      // Any failure inside this nested bind propagates out of this method, after all outer lookups
      // have already passed.
      TitleBarCommonBinding binding_titleBarEmployeeTree = TitleBarCommonBinding.bind(titleBarEmployeeTree);
      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentEmployeeTreeBinding((LinearLayout) rootView, etSearchEmployee, ivClear, ivSelectAll, rlSearchView, rlSelectedContact, rvEmployeeNodeInfo, rvEmployeeTree, rvSearchResult, rvSelectContacts, binding_titleBarEmployeeTree);
    }
    // getResourceName turns the failing int into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
