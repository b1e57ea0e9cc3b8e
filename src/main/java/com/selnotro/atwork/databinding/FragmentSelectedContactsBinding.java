/*
 * Wraps the selected contacts layout, whose root is a LinearLayout, and exposes an OK button, the
 * contact list, a back label, a count label and two views typed only as View. The inflate methods
 * create the view tree and delegate to bind. bind checks six IDs in order and throws on the first
 * one that is absent. A returned instance always has all six fields set.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_selected_contacts.xml.
 */
public final class FragmentSelectedContactsBinding implements ViewBinding {
  /**
   * The LinearLayout root that getRoot returns and that bind searches beneath.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final RecyclerView rvSelectContacts;

  /**
   * Typed as plain View, so bind accepts any view type under this ID and creates no nested binding
   * for it.
   */
  @NonNull
  public final View titleSelectedContacts;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvSelectCount;

  /**
   * Also held as a bare View. Unlike the empty-state field in the popup binding, no nested binding
   * wraps it here.
   */
  @NonNull
  public final View vNotData;

  private FragmentSelectedContactsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOk,
      @NonNull RecyclerView rvSelectContacts,
      @NonNull View titleSelectedContacts,
      @NonNull TextView tvBack,
      @NonNull TextView tvSelectCount,
      @NonNull View vNotData) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.rvSelectContacts = rvSelectContacts;
    this.titleSelectedContacts = titleSelectedContacts;
    this.tvBack = tvBack;
    this.tvSelectCount = tvSelectCount;
    this.vNotData = vNotData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectedContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectedContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching yields layout params that fit parent. If
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_selected_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectedContactsBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks to the throw after the block, with id still set to the lookup that
    // failed. For example, a missing tv_back yields an error naming tv_back, and tv_select_count
    // and v_not_data are never looked up.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.rv_select_contacts;
      RecyclerView rvSelectContacts = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectContacts == null) {
        break missingId;
      }

      id = R.id.title_selected_contacts;
      View titleSelectedContacts = ViewBindings.findChildViewById(rootView, id);
      if (titleSelectedContacts == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_select_count;
      TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCount == null) {
        break missingId;
      }

      id = R.id.v_not_data;
      View vNotData = ViewBindings.findChildViewById(rootView, id);
      if (vNotData == null) {
        break missingId;
      }
      // Casting the root to LinearLayout fails with ClassCastException if the layout's top element
      // has a different type.
      return new FragmentSelectedContactsBinding((LinearLayout) rootView, btnOk, rvSelectContacts, titleSelectedContacts, tvBack, tvSelectCount, vNotData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
