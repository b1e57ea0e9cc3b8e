/*
 * Connects the fragment_app_icon_setting layout to a ConstraintLayout root, a RecyclerView for app
 * icons and a nested title bar binding. inflate builds the tree, attaches it to the parent if
 * asked, then delegates to bind. bind checks the list first and then the title bar, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;

public final class FragmentAppIconSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAppIcons;

  @NonNull
  public final TitleBarCommonBinding titleBarAppIconSetting;

  private FragmentAppIconSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvAppIcons, @NonNull TitleBarCommonBinding titleBarAppIconSetting) {
    this.rootView = rootView;
    this.rvAppIcons = rvAppIcons;
    this.titleBarAppIconSetting = titleBarAppIconSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppIconSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_app_icon_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppIconSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both views are missing, the list's id is reported, since it is checked first.
      id = R.id.rvAppIcons;
      RecyclerView rvAppIcons = ViewBindings.findChildViewById(rootView, id);
      if (rvAppIcons == null) {
        break missingId;
      }

      id = R.id.titleBarAppIconSetting;
      View titleBarAppIconSetting = ViewBindings.findChildViewById(rootView, id);
      if (titleBarAppIconSetting == null) {
        break missingId;
      }
      // The included title bar is wrapped in its own binding so its children are reachable through
      // titleBarAppIconSetting.
      TitleBarCommonBinding binding_titleBarAppIconSetting = TitleBarCommonBinding.bind(titleBarAppIconSetting);

      // Fails with a ClassCastException if the layout's root element is not a ConstraintLayout.
      return new FragmentAppIconSettingBinding((ConstraintLayout) rootView, rvAppIcons,
          binding_titleBarAppIconSetting);
    }
    // id still holds the value from the failed step, which gives the message its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
