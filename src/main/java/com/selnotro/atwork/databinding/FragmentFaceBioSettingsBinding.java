/*
 * Wraps the fragment_face_bio_settings layout, holding its single RecyclerView alongside the
 * LinearLayout root. inflate builds the tree and calls bind, which fails with an exception naming
 * rv_setting_list if that view is absent.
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

/**
 * Binding of res/layout/fragment_face_bio_settings.xml.
 */
public final class FragmentFaceBioSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSettingList;

  private FragmentFaceBioSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSettingList) {
    this.rootView = rootView;
    this.rvSettingList = rvSettingList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceBioSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaceBioSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach; a true attachToParent adds the root by hand and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_face_bio_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaceBioSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block has only one check here, so the only ID that can be reported is
    // rv_setting_list.
    missingId: {
      id = R.id.rv_setting_list;
      RecyclerView rvSettingList = ViewBindings.findChildViewById(rootView, id);
      if (rvSettingList == null) {
        break missingId;
      }
      // Casting to LinearLayout assumes the layout's root type; binding any other tree here throws
      // ClassCastException.
      return new FragmentFaceBioSettingsBinding((LinearLayout) rootView, rvSettingList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
