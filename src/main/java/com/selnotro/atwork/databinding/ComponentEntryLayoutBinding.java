/*
 * Binds the entry layout, which has a single required list child. inflate places the layout's
 * views directly inside the given parent and binds that parent as the root, so getRoot returns the
 * caller's own container rather than a newly created view.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ComponentEntryLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvEntryFlow;

  private ComponentEntryLayoutBinding(@NonNull View rootView, @NonNull RecyclerView rvEntryFlow) {
    this.rootView = rootView;
    this.rvEntryFlow = rvEntryFlow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentEntryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front because the parent is both the inflation target and the
    // root passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.component_entry_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentEntryLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_entry_flow;
      RecyclerView rvEntryFlow = ViewBindings.findChildViewById(rootView, id);
      if (rvEntryFlow == null) {
        break missingId;
      }

      return new ComponentEntryLayoutBinding(rootView, rvEntryFlow);
    }
    // Reached only when the list is absent; the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
