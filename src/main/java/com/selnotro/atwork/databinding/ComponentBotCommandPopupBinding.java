/*
 * Holds the bot command popup layout: a LinearLayout root with eight required child views,
 * including two RecyclerViews and a bot selection row. Callers inflate through either overload or
 * hand an existing root to bind; every path ends in bind, which verifies each id in turn. An
 * instance therefore exists only when the layout contains all eight views, and the view fields
 * never change afterwards.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/component_bot_command_popup.xml.
 */
public final class ComponentBotCommandPopupBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the popup layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBot;

  @NonNull
  public final LinearLayout llBotSelected;

  @NonNull
  public final RecyclerView rvBot;

  @NonNull
  public final RecyclerView rvCommandList;

  @NonNull
  public final TextView tvBotName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private constructor; bind is the only caller and passes views it has already null-checked.
   */
  private ComponentBotCommandPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clRoot,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivBot,
      @NonNull LinearLayout llBotSelected,
      @NonNull RecyclerView rvBot,
      @NonNull RecyclerView rvCommandList,
      @NonNull TextView tvBotName,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivBack = ivBack;
    this.ivBot = ivBot;
    this.llBotSelected = llBotSelected;
    this.rvBot = rvBot;
    this.rvCommandList = rvCommandList;
    this.tvBotName = tvBotName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBotCommandPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBotCommandPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView separately keeps the parent's layout params without
    // attaching twice.
    View root = inflater.inflate(R.layout.component_bot_command_popup, parent, false);
    // A true flag with a null parent would call addView on null, so callers attaching must supply
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBotCommandPopupBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in declaration order, each breaking out on null with id left at its own
    // value. For example, if cl_root through rv_bot are found but rv_command_list is missing, the
    // exception names rv_command_list and tv_bot_name and tv_title are not checked.
    missingId: {
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bot;
      ImageView ivBot = ViewBindings.findChildViewById(rootView, id);
      if (ivBot == null) {
        break missingId;
      }

      id = R.id.ll_bot_selected;
      LinearLayout llBotSelected = ViewBindings.findChildViewById(rootView, id);
      if (llBotSelected == null) {
        break missingId;
      }

      id = R.id.rv_bot;
      RecyclerView rvBot = ViewBindings.findChildViewById(rootView, id);
      if (rvBot == null) {
        break missingId;
      }

      id = R.id.rv_command_list;
      RecyclerView rvCommandList = ViewBindings.findChildViewById(rootView, id);
      if (rvCommandList == null) {
        break missingId;
      }

      id = R.id.tv_bot_name;
      TextView tvBotName = ViewBindings.findChildViewById(rootView, id);
      if (tvBotName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      // Reached only when all eight lookups returned non-null views.
      return new ComponentBotCommandPopupBinding((LinearLayout) rootView, clRoot, ivBack, ivBot, llBotSelected, rvBot, rvCommandList, tvBotName, tvTitle);
    }
    // getResourceName turns the failing integer id into its resource name so the
    // NullPointerException message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
