/*
 * Holds typed references to the child views of one layout rooted in a LinearLayout, including a
 * nested TitleBarCommonBinding and a PopLinkTranslatingView. The static bind method looks up each
 * child under the root in a fixed order and throws with the first missing view's resource name.
 * When all of them are found, it casts the root and passes everything to the private constructor.
 * The fields are final and set once.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velbevan.workplus.ui.component.databinding.TitleBarCommonBinding;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.component.PopLinkTranslatingView;

public final class FragmentNewConversationTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etEditTabName;

  @NonNull
  public final EditText etTabName;

  @NonNull
  public final ImageView ivCover;

  /**
   * Typed as LinearLayout like the root, but it is a separate child found under ll_add_link,
   * because the lookup searches below the root.
   */
  @NonNull
  public final LinearLayout llAddLink;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final TextView tvAddLink;

  /**
   * A nested binding for the child with id vTitleView: its own fields expose the title bar's
   * views.
   */
  @NonNull
  public final TitleBarCommonBinding vTitleView;

  /**
   * Stored as PopLinkTranslatingView, so callers use that class's methods directly.
   */
  @NonNull
  public final PopLinkTranslatingView viewPopTranslating;

  /**
   * Private, so bind is the way to get an instance. The two EditText parameters are
   * interchangeable to the compiler, so the argument order in bind decides which field gets which
   * view.
   */
  private FragmentNewConversationTabBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etEditTabName, @NonNull EditText etTabName, @NonNull ImageView ivCover,
      @NonNull LinearLayout llAddLink, @NonNull RecyclerView rvData, @NonNull TextView tvAddLink,
      @NonNull TitleBarCommonBinding vTitleView,
      @NonNull PopLinkTranslatingView viewPopTranslating) {
    this.rootView = rootView;
    this.etEditTabName = etEditTabName;
    this.etTabName = etTabName;
    this.ivCover = ivCover;
    this.llAddLink = llAddLink;
    this.rvData = rvData;
    this.tvAddLink = tvAddLink;
    this.vTitleView = vTitleView;
    this.viewPopTranslating = viewPopTranslating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewConversationTabBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception below can name the first missing view.
    int id;
    missingId: {
      // Ids here are snake_case while fields are camelCase, so et_edit_tab_name fills
      // etEditTabName.
      id = R.id.et_edit_tab_name;
      EditText etEditTabName = ViewBindings.findChildViewById(rootView, id);
      if (etEditTabName == null) {
        break missingId;
      }

      id = R.id.et_tab_name;
      EditText etTabName = ViewBindings.findChildViewById(rootView, id);
      if (etTabName == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ll_add_link;
      LinearLayout llAddLink = ViewBindings.findChildViewById(rootView, id);
      if (llAddLink == null) {
        break missingId;
      }

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.tv_add_link;
      TextView tvAddLink = ViewBindings.findChildViewById(rootView, id);
      if (tvAddLink == null) {
        break missingId;
      }

      id = R.id.vTitleView;
      View vTitleView = ViewBindings.findChildViewById(rootView, id);
      if (vTitleView == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the nested bind never gets null.
      TitleBarCommonBinding binding_vTitleView = TitleBarCommonBinding.bind(vTitleView);

      id = R.id.view_pop_translating;
      PopLinkTranslatingView viewPopTranslating = ViewBindings.findChildViewById(rootView, id);
      if (viewPopTranslating == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all eight lookups succeed, and a root of
      // another type throws a ClassCastException here.
      return new FragmentNewConversationTabBinding((LinearLayout) rootView, etEditTabName, etTabName,
          ivCover, llAddLink, rvData, tvAddLink, binding_vTitleView, viewPopTranslating);
    }
    // id still holds the lookup that failed. For example, if rv_data is absent, the message names
    // the rv_data resource and the later lookups are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
