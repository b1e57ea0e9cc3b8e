/*
 * Connects the fragment_batch_information_number_setting_child layout to a RelativeLayout root
 * holding a TextView for the empty state and a RecyclerView list. inflate builds the tree,
 * optionally adds it to the parent and then calls bind. bind finds both views and throws a
 * NullPointerException naming the first absent id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class FragmentBatchInformationNumberSettingChildBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView noDataView;

  @NonNull
  public final RecyclerView rvApps;

  private FragmentBatchInformationNumberSettingChildBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView noDataView, @NonNull RecyclerView rvApps) {
    this.rootView = rootView;
    this.noDataView = noDataView;
    this.rvApps = rvApps;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatchInformationNumberSettingChildBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; addView below needs it to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_batch_information_number_setting_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatchInformationNumberSettingChildBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The snake-case ids no_data_view and rv_apps map to the camel-case fields noDataView and
      // rvApps, so a renamed id must also be changed here.
      id = R.id.no_data_view;
      TextView noDataView = ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      // The layout's root element must be a RelativeLayout or the cast throws; both views have
      // already been checked for null by this point.
      return new FragmentBatchInformationNumberSettingChildBinding((RelativeLayout) rootView,
          noDataView, rvApps);
    }
    // Reached only after a break, with id still set to the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
