/*
 * Binds a LinearLayout-rooted bar to three required children: the EditText etSearchContent, the
 * ImageView ivIconClear and the TextView tvCancel. Each inflate path goes through bind, which
 * resolves all three by id in a fixed order and stores them in final fields. A missing child stops
 * binding with an exception that names it.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/title_bar_new_search.xml.
 */
public final class TitleBarNewSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchContent;

  @NonNull
  public final ImageView ivIconClear;

  @NonNull
  public final TextView tvCancel;

  private TitleBarNewSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchContent,
      @NonNull ImageView ivIconClear,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.etSearchContent = etSearchContent;
    this.ivIconClear = ivIconClear;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarNewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root has no parent layout params until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarNewSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself; attaching is done by addView below, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.title_bar_new_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarNewSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order et_search_content, iv_icon_clear, tv_cancel. Only the first absent
    // id is reported, because the break skips the rest.
    missingId: {
      id = R.id.et_search_content;
      EditText etSearchContent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchContent == null) {
        break missingId;
      }

      id = R.id.iv_icon_clear;
      ImageView ivIconClear = ViewBindings.findChildViewById(rootView, id);
      if (ivIconClear == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new TitleBarNewSearchBinding((LinearLayout) rootView, etSearchContent, ivIconClear, tvCancel);
    }
    // The fixed prefix is joined with the resource name of whichever id the block stopped on.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
