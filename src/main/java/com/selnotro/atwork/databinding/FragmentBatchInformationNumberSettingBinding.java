/*
 * Connects the fragment_batch_information_number_setting layout to a ConstraintLayout root, a
 * TabLayout, a nested title bar binding and a ViewPager. inflate builds the tree, optionally
 * attaches it to the parent and passes it to bind. bind resolves the tabs, the title bar and then
 * the pager in that order, and throws a NullPointerException naming the first id it cannot find.
 * The returned instance holds final references that never change.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentBatchInformationNumberSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout orgTabLayout;

  @NonNull
  public final TitleBarCommonBinding vInformationTitle;

  @NonNull
  public final ViewPager vpInformation;

  private FragmentBatchInformationNumberSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout orgTabLayout, @NonNull TitleBarCommonBinding vInformationTitle,
      @NonNull ViewPager vpInformation) {
    this.rootView = rootView;
    this.orgTabLayout = orgTabLayout;
    this.vInformationTitle = vInformationTitle;
    this.vpInformation = vpInformation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatchInformationNumberSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it;
    // otherwise the parent may be null.
    View root = inflater.inflate(R.layout.fragment_batch_information_number_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatchInformationNumberSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id is written in snake case while the field uses camel case, so renaming one
      // does not rename the other; both this lookup and the field must change together.
      id = R.id.org_tabLayout;
      TabLayout orgTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (orgTabLayout == null) {
        break missingId;
      }

      id = R.id.vInformationTitle;
      View vInformationTitle = ViewBindings.findChildViewById(rootView, id);
      if (vInformationTitle == null) {
        break missingId;
      }
      // The title bar's id is on an included layout, so its view is wrapped in
      // TitleBarCommonBinding to expose the inner views.
      TitleBarCommonBinding binding_vInformationTitle = TitleBarCommonBinding.bind(vInformationTitle);

      // Same naming split as the tabs: the vp_information id feeds the vpInformation field.
      id = R.id.vp_information;
      ViewPager vpInformation = ViewBindings.findChildViewById(rootView, id);
      if (vpInformation == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root and throws a ClassCastException otherwise, after
      // every lookup above has already passed.
      return new FragmentBatchInformationNumberSettingBinding((ConstraintLayout) rootView,
          orgTabLayout, binding_vInformationTitle, vpInformation);
    }
    // id holds whichever lookup failed first, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
