/*
 * Binds an existing view with a RelativeLayout root to four W6sIconicImageView controls, a
 * RecyclerView, a LinearLayout and a nested TitleBarCommonBinding. Only bind is provided, so
 * inflation happens elsewhere. bind checks the seven children in declaration order and throws on
 * the first one missing.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.selnotro.atwork.R;

/**
 * Binding class for layout R.layout.fragment_search_chat_media.
 */
public final class FragmentSearchChatMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final W6sIconicImageView ivDelete;

  @NonNull
  public final W6sIconicImageView ivDownload;

  @NonNull
  public final W6sIconicImageView ivFavorite;

  @NonNull
  public final W6sIconicImageView ivForward;

  @NonNull
  public final RecyclerView rvMediaList;

  @NonNull
  public final TitleBarCommonBinding titleBar;

  @NonNull
  public final LinearLayout viewFunctionGroup;

  /**
   * Private, so only bind can build an instance, and only after all seven lookups pass.
   */
  private FragmentSearchChatMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull W6sIconicImageView ivDelete, @NonNull W6sIconicImageView ivDownload,
      @NonNull W6sIconicImageView ivFavorite, @NonNull W6sIconicImageView ivForward,
      @NonNull RecyclerView rvMediaList, @NonNull TitleBarCommonBinding titleBar,
      @NonNull LinearLayout viewFunctionGroup) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivDownload = ivDownload;
    this.ivFavorite = ivFavorite;
    this.ivForward = ivForward;
    this.rvMediaList = rvMediaList;
    this.titleBar = titleBar;
    this.viewFunctionGroup = viewFunctionGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchChatMediaBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break leaves it on the failing view. The four icon views
    // are checked first, so a missing iv_delete is reported even if the list and title bar are
    // also absent.
    missingId: {
      id = R.id.iv_delete;
      W6sIconicImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_download;
      W6sIconicImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      W6sIconicImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_forward;
      W6sIconicImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.rv_media_list;
      RecyclerView rvMediaList = ViewBindings.findChildViewById(rootView, id);
      if (rvMediaList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is wrapped in TitleBarCommonBinding before view_function_group is checked,
      // so that binding is created even when the later lookup fails and bind throws.
      TitleBarCommonBinding binding_titleBar = TitleBarCommonBinding.bind(titleBar);

      id = R.id.view_function_group;
      LinearLayout viewFunctionGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewFunctionGroup == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentSearchChatMediaBinding((RelativeLayout) rootView, ivDelete, ivDownload,
          ivFavorite, ivForward, rvMediaList, binding_titleBar, viewFunctionGroup);
    }
    // Reached only through a break; the message names the first missing id by its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
