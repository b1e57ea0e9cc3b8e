/*
 * Wraps the app selection popup layout, whose root is a LinearLayout, and exposes its controls,
 * list, progress bar and org-switch views as typed fields. It also exposes two nested bindings,
 * one for an empty-state include and one for a search include. Inflating goes through inflate,
 * which ends in bind, and bind looks up nine children in a fixed order. The first child that is
 * missing stops binding with a NullPointerException naming its resource ID. An instance therefore
 * exists only when every child was found, and its fields never change afterwards.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_select_app_popup.xml.
 */
public final class FragmentSelectAppPopupBinding implements ViewBinding {
  /**
   * The popup root returned by getRoot. bind searches beneath it for all nine children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOrgSwitcher;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvEntries;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOrgName;

  @NonNull
  public final TextView tvSure;

  /**
   * Holds the binding of the empty-state include rather than the raw view, so callers reach that
   * include's children through it.
   */
  @NonNull
  public final LayoutCommonNothingBinding vNotData;

  /**
   * Holds the binding of the search include, which bind builds from the view it finds under
   * v_search_app.
   */
  @NonNull
  public final ComponentSelectAppSearchBinding vSearchApp;

  @NonNull
  public final LinearLayout vSwitchOrg;

  private FragmentSelectAppPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOrgSwitcher,
      @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvEntries,
      @NonNull TextView tvCancel,
      @NonNull TextView tvOrgName,
      @NonNull TextView tvSure,
      @NonNull LayoutCommonNothingBinding vNotData,
      @NonNull ComponentSelectAppSearchBinding vSearchApp,
      @NonNull LinearLayout vSwitchOrg) {
    this.rootView = rootView;
    this.ivOrgSwitcher = ivOrgSwitcher;
    this.pbLoading = pbLoading;
    this.rvEntries = rvEntries;
    this.tvCancel = tvCancel;
    this.tvOrgName = tvOrgName;
    this.tvSure = tvSure;
    this.vNotData = vNotData;
    this.vSearchApp = vSearchApp;
    this.vSwitchOrg = vSwitchOrg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A shortcut with no parent and no attaching. The resulting root has no layout params from a
   * container.
   */
  @NonNull
  public static FragmentSelectAppPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAppPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to produce layout params for the root. Attaching happens through the
    // explicit addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_app_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAppPopupBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup fails and breaks out, the code after
    // the block reports that exact ID. For example, if pb_loading is missing, the error names
    // pb_loading, and the later lookups, including rv_entries, never run.
    missingId: {
      id = R.id.iv_org_switcher;
      ImageView ivOrgSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (ivOrgSwitcher == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_entries;
      RecyclerView rvEntries = ViewBindings.findChildViewById(rootView, id);
      if (rvEntries == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_org_name;
      TextView tvOrgName = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgName == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.v_not_data;
      View vNotData = ViewBindings.findChildViewById(rootView, id);
      if (vNotData == null) {
        break missingId;
      }
      // The include root is first found as a plain View and then handed to the nested binding's
      // bind. That nested bind runs before v_search_app and v_switch_org are checked.
      LayoutCommonNothingBinding binding_vNotData = LayoutCommonNothingBinding.bind(vNotData);

      id = R.id.v_search_app;
      View vSearchApp = ViewBindings.findChildViewById(rootView, id);
      if (vSearchApp == null) {
        break missingId;
      }
      ComponentSelectAppSearchBinding binding_vSearchApp = ComponentSelectAppSearchBinding.bind(vSearchApp);

      id = R.id.v_switch_org;
      LinearLayout vSwitchOrg = ViewBindings.findChildViewById(rootView, id);
      if (vSwitchOrg == null) {
        break missingId;
      }
      // The cast requires the inflated root to be a LinearLayout. Otherwise a ClassCastException
      // is thrown after all lookups have succeeded.
      return new FragmentSelectAppPopupBinding((LinearLayout) rootView, ivOrgSwitcher, pbLoading, rvEntries, tvCancel, tvOrgName, tvSure, binding_vNotData, binding_vSearchApp, vSwitchOrg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
