/*
 * Connects the fragment_app_store_main layout to a ConstraintLayout root, a TabLayout, a nested
 * title bar binding and a ViewPager for the store's content. inflate builds the tree, optionally
 * adds it to the parent, and passes it to bind. bind checks the tabs, the title bar and then the
 * pager in that order, wraps the title bar in TitleBarCommonBinding, and throws a
 * NullPointerException naming the first absent id, so a returned binding always has all three
 * references.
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

public final class FragmentAppStoreMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tlAppStore;

  @NonNull
  public final TitleBarCommonBinding vAppStoreMainTitle;

  @NonNull
  public final ViewPager vpAppStoreContentView;

  private FragmentAppStoreMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tlAppStore, @NonNull TitleBarCommonBinding vAppStoreMainTitle,
      @NonNull ViewPager vpAppStoreContentView) {
    this.rootView = rootView;
    this.tlAppStore = tlAppStore;
    this.vAppStoreMainTitle = vAppStoreMainTitle;
    this.vpAppStoreContentView = vpAppStoreContentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppStoreMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching is done separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_app_store_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppStoreMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tlAppStore;
      TabLayout tlAppStore = ViewBindings.findChildViewById(rootView, id);
      if (tlAppStore == null) {
        break missingId;
      }

      // The title bar is looked up as a plain View because its id is on an included layout's root.
      id = R.id.vAppStoreMainTitle;
      View vAppStoreMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (vAppStoreMainTitle == null) {
        break missingId;
      }
      // The nested binding is created before the pager is checked, so if the pager is then
      // missing, this work is discarded along with the thrown exception.
      TitleBarCommonBinding binding_vAppStoreMainTitle = TitleBarCommonBinding.bind(vAppStoreMainTitle);

      // Checked last, so its id is reported only when both the tabs and the title bar were found.
      id = R.id.vpAppStoreContentView;
      ViewPager vpAppStoreContentView = ViewBindings.findChildViewById(rootView, id);
      if (vpAppStoreContentView == null) {
        break missingId;
      }

      // Requires the layout's root element to be a ConstraintLayout; the argument order must match
      // the private constructor.
      return new FragmentAppStoreMainBinding((ConstraintLayout) rootView, tlAppStore,
          binding_vAppStoreMainTitle, vpAppStoreContentView);
    }
    // Resolves the failing numeric id through rootView's resources into a package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
