/*
 * Binds a layout rooted in a FrameLayout that holds a ListView, a SimpleModeSideBar, a search
 * entry row, a title area, a toast text view and three included sub-layouts, two of which are
 * title bars. inflate builds the tree from R.layout.fragment_contact_federation and passes it to
 * bind. bind checks ten ids in a fixed order and wraps each included layout in its own binding.
 * Both title bars are required lookups, so the layout must contain each of them or bind throws
 * NullPointerException naming the first missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.contact.component.SimpleModeSideBar;

public final class FragmentContactFederationBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast to FrameLayout. A layout whose root is another
   * type makes bind throw ClassCastException after all ids have been found.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The two title bar fields hold different binding types, TitleBarCommonBinding and
   * TitleBarMainFederationBinding, each built from its own included view.
   */
  @NonNull
  public final TitleBarCommonBinding contactCommonTitleBar;

  @NonNull
  public final ListView contactListView;

  @NonNull
  public final TitleBarMainFederationBinding contactMainTitleBar;

  @NonNull
  public final FrameLayout flTitleArea;

  @NonNull
  public final W6sIconicImageView ivIconSearch;

  @NonNull
  public final LayoutCommonNothingBinding layoutNoData;

  @NonNull
  public final RelativeLayout llSearchEntry;

  @NonNull
  public final SimpleModeSideBar sidebar;

  @NonNull
  public final TextView tvSearchEntry;

  @NonNull
  public final MediumBoldTextView tvSlideToast;

  /**
   * Takes the already resolved views and nested bindings in the same order as the fields; only
   * bind calls it.
   */
  private FragmentContactFederationBinding(@NonNull FrameLayout rootView,
      @NonNull TitleBarCommonBinding contactCommonTitleBar, @NonNull ListView contactListView,
      @NonNull TitleBarMainFederationBinding contactMainTitleBar, @NonNull FrameLayout flTitleArea,
      @NonNull W6sIconicImageView ivIconSearch, @NonNull LayoutCommonNothingBinding layoutNoData,
      @NonNull RelativeLayout llSearchEntry, @NonNull SimpleModeSideBar sidebar,
      @NonNull TextView tvSearchEntry, @NonNull MediumBoldTextView tvSlideToast) {
    this.rootView = rootView;
    this.contactCommonTitleBar = contactCommonTitleBar;
    this.contactListView = contactListView;
    this.contactMainTitleBar = contactMainTitleBar;
    this.flTitleArea = flTitleArea;
    this.ivIconSearch = ivIconSearch;
    this.layoutNoData = layoutNoData;
    this.llSearchEntry = llSearchEntry;
    this.sidebar = sidebar;
    this.tvSearchEntry = tvSearchEntry;
    this.tvSlideToast = tvSlideToast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactFederationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater create layout parameters suited
    // to parent without adding the view. addView then attaches it only when attachToParent is
    // true, so the returned root has a parent only in that case.
    View root = inflater.inflate(R.layout.fragment_contact_federation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactFederationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are absent only the first is named. For
      // example, if both sidebar and tv_slide_toast are missing, the message names sidebar.
      id = R.id.contact_common_title_bar;
      View contactCommonTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (contactCommonTitleBar == null) {
        break missingId;
      }
      // This nested bind runs right after its view is found, so an id missing inside that included
      // layout raises its own error before contact_list_view is checked.
      TitleBarCommonBinding binding_contactCommonTitleBar = TitleBarCommonBinding.bind(contactCommonTitleBar);

      id = R.id.contact_list_view;
      ListView contactListView = ViewBindings.findChildViewById(rootView, id);
      if (contactListView == null) {
        break missingId;
      }

      id = R.id.contact_main_title_bar;
      View contactMainTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (contactMainTitleBar == null) {
        break missingId;
      }
      TitleBarMainFederationBinding binding_contactMainTitleBar = TitleBarMainFederationBinding.bind(contactMainTitleBar);

      id = R.id.fl_title_area;
      FrameLayout flTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (flTitleArea == null) {
        break missingId;
      }

      id = R.id.iv_icon_search;
      W6sIconicImageView ivIconSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSearch == null) {
        break missingId;
      }

      id = R.id.layout_no_data;
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }
      LayoutCommonNothingBinding binding_layoutNoData = LayoutCommonNothingBinding.bind(layoutNoData);

      id = R.id.ll_search_entry;
      RelativeLayout llSearchEntry = ViewBindings.findChildViewById(rootView, id);
      if (llSearchEntry == null) {
        break missingId;
      }

      id = R.id.sidebar;
      SimpleModeSideBar sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      id = R.id.tv_search_entry;
      TextView tvSearchEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchEntry == null) {
        break missingId;
      }

      id = R.id.tv_slide_toast;
      MediumBoldTextView tvSlideToast = ViewBindings.findChildViewById(rootView, id);
      if (tvSlideToast == null) {
        break missingId;
      }

      return new FragmentContactFederationBinding((FrameLayout) rootView,
          binding_contactCommonTitleBar, contactListView, binding_contactMainTitleBar, flTitleArea,
          ivIconSearch, binding_layoutNoData, llSearchEntry, sidebar, tvSearchEntry, tvSlideToast);
    }
    // Reached only by a break, with id left at the lookup that returned null. getResourceName
    // turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
