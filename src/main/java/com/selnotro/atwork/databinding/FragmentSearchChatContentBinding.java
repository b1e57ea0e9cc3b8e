/*
 * Binds an existing view with a LinearLayout root to twelve children: a FrameLayout, an ImageView,
 * a LinearLayout, a RecyclerView, seven TextViews and a nested TitleBarNewSearchBinding. Only bind
 * is offered, so the layout is inflated elsewhere and the resulting view is passed in. bind looks
 * up the children in the same order as the fields and throws on the first one missing. After that,
 * the instance only exposes them as final fields.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

/**
 * Binding class for layout R.layout.fragment_search_chat_content.
 */
public final class FragmentSearchChatContentBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout groupSearchType;

  @NonNull
  public final ImageView imgNoResult;

  @NonNull
  public final LinearLayout llNoResult;

  @NonNull
  public final RecyclerView rvSearchedList;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final TextView tvSearchBtn;

  @NonNull
  public final TextView tvSearchTextHint;

  @NonNull
  public final TextView tvTypeDate;

  @NonNull
  public final TextView tvTypeFile;

  @NonNull
  public final TextView tvTypeLink;

  @NonNull
  public final TextView tvTypeMedia;

  @NonNull
  public final TitleBarNewSearchBinding vTitleBar;

  /**
   * Private, so only bind creates instances, and only after all twelve lookups have succeeded; as
   * a result no field is null.
   */
  private FragmentSearchChatContentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout groupSearchType, @NonNull ImageView imgNoResult,
      @NonNull LinearLayout llNoResult, @NonNull RecyclerView rvSearchedList,
      @NonNull TextView tvNoResult, @NonNull TextView tvSearchBtn,
      @NonNull TextView tvSearchTextHint, @NonNull TextView tvTypeDate, @NonNull TextView tvTypeFile,
      @NonNull TextView tvTypeLink, @NonNull TextView tvTypeMedia,
      @NonNull TitleBarNewSearchBinding vTitleBar) {
    this.rootView = rootView;
    this.groupSearchType = groupSearchType;
    this.imgNoResult = imgNoResult;
    this.llNoResult = llNoResult;
    this.rvSearchedList = rvSearchedList;
    this.tvNoResult = tvNoResult;
    this.tvSearchBtn = tvSearchBtn;
    this.tvSearchTextHint = tvSearchTextHint;
    this.tvTypeDate = tvTypeDate;
    this.tvTypeFile = tvTypeFile;
    this.tvTypeLink = tvTypeLink;
    this.tvTypeMedia = tvTypeMedia;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchChatContentBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, and a break exits the block with id on the first
    // missing view. For example, if tv_search_btn is absent, the first five checks pass and the
    // message names tv_search_btn rather than any later id.
    missingId: {
      id = R.id.group_search_type;
      FrameLayout groupSearchType = ViewBindings.findChildViewById(rootView, id);
      if (groupSearchType == null) {
        break missingId;
      }

      id = R.id.img_no_result;
      ImageView imgNoResult = ViewBindings.findChildViewById(rootView, id);
      if (imgNoResult == null) {
        break missingId;
      }

      id = R.id.ll_no_result;
      LinearLayout llNoResult = ViewBindings.findChildViewById(rootView, id);
      if (llNoResult == null) {
        break missingId;
      }

      id = R.id.rv_searched_list;
      RecyclerView rvSearchedList = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchedList == null) {
        break missingId;
      }

      id = R.id.tv_no_result;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.tv_search_btn;
      TextView tvSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchBtn == null) {
        break missingId;
      }

      id = R.id.tv_search_text_hint;
      TextView tvSearchTextHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTextHint == null) {
        break missingId;
      }

      id = R.id.tv_type_date;
      TextView tvTypeDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeDate == null) {
        break missingId;
      }

      id = R.id.tv_type_file;
      TextView tvTypeFile = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeFile == null) {
        break missingId;
      }

      id = R.id.tv_type_link;
      TextView tvTypeLink = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeLink == null) {
        break missingId;
      }

      id = R.id.tv_type_media;
      TextView tvTypeMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeMedia == null) {
        break missingId;
      }

      id = R.id.vTitleBar;
      View vTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBar == null) {
        break missingId;
      }
      // The title bar is the last check. Its view is wrapped by TitleBarNewSearchBinding.bind, the
      // same binding type FragmentSearchBingBinding uses for its search bar.
      TitleBarNewSearchBinding binding_vTitleBar = TitleBarNewSearchBinding.bind(vTitleBar);

      // The root must be a LinearLayout, or this cast throws ClassCastException even after every
      // child was found.
      return new FragmentSearchChatContentBinding((LinearLayout) rootView, groupSearchType,
          imgNoResult, llNoResult, rvSearchedList, tvNoResult, tvSearchBtn, tvSearchTextHint,
          tvTypeDate, tvTypeFile, tvTypeLink, tvTypeMedia, binding_vTitleBar);
    }
    // Reached only after a break; the full resource name of the failed id, from getResourceName,
    // is appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
