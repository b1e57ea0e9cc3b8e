/*
 * Binds a RelativeLayout list screen. It holds a search row made of an EditText, two icon views, a
 * hint text and their LinearLayout container, plus a ProgressBar, a RecyclerView and an included
 * common title bar. bind resolves the eight children in a fixed order, wraps the title bar in
 * TitleBarCommonBinding, and builds the binding only when every one is found. A missing child ends
 * the lookup at once and raises a NullPointerException naming its resource id.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

public final class FragmentChannelMemberListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  /**
   * Typed as W6sIconicImageView, so the lookup below yields that class or fails with
   * ClassCastException.
   */
  @NonNull
  public final W6sIconicImageView ivIconClear;

  @NonNull
  public final W6sIconicImageView ivIconSearch;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvMemberList;

  /**
   * The nested binding of the included title bar. R.id.title_bar is also used by
   * FragmentChannelListBinding, which does not interfere because each bind searches only under its
   * own root.
   */
  @NonNull
  public final TitleBarCommonBinding titleBar;

  @NonNull
  public final TextView tvSearchHint;

  private FragmentChannelMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etSearchContent, @NonNull W6sIconicImageView ivIconClear,
      @NonNull W6sIconicImageView ivIconSearch, @NonNull LinearLayout llSearch,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvMemberList,
      @NonNull TitleBarCommonBinding titleBar, @NonNull TextView tvSearchHint) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.ivIconClear = ivIconClear;
    this.ivIconSearch = ivIconSearch;
    this.llSearch = llSearch;
    this.pbLoading = pbLoading;
    this.rvMemberList = rvMemberList;
    this.titleBar = titleBar;
    this.tvSearchHint = tvSearchHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelMemberListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.et_search_content;
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.iv_icon_clear;
      W6sIconicImageView ivIconClear = ViewBindings.findChildViewById(rootView, id);
      if (ivIconClear == null) {
        break missingId;
      }

      id = R.id.iv_icon_search;
      W6sIconicImageView ivIconSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSearch == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      // R.id.pb_loading is also used by FragmentChannelListTabBinding; lookups here only see views
      // beneath this rootView, so the two layouts stay separate.
      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rvMemberList;
      RecyclerView rvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // A missing child inside the title bar throws from this nested call, so tv_search_hint is
      // never checked in that case.
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);

      id = R.id.tv_search_hint;
      TextView tvSearchHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHint == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentChannelMemberListBinding((RelativeLayout) rootView, etSearchContent,
          ivIconClear, ivIconSearch, llSearch, pbLoading, rvMemberList, binding_titleBar,
          tvSearchHint);
    }
    // id holds the id of the first child that was not found, because each lookup overwrote it just
    // before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
