/*
 * Binds an item layout rooted in a LinearLayout that holds a ConstraintLayout, an ImageView and
 * two TextViews. The inflate overloads build the tree from item_view_discussion_template and hand
 * it to bind. bind checks cl_root, iv_template_cover, tv_template_desc and tv_template_name in
 * that order. All four must be present for a binding to be returned; the first absent one is named
 * in the thrown exception.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_view_discussion_template.xml.
 */
public final class ItemViewDiscussionTemplateBinding implements ViewBinding {
  /**
   * Outer LinearLayout returned by getRoot; clRoot is a separate child view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivTemplateCover;

  @NonNull
  public final TextView tvTemplateDesc;

  @NonNull
  public final TextView tvTemplateName;

  /**
   * Private, so every binding passes through bind and holds four non-null child views.
   */
  private ItemViewDiscussionTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clRoot,
      @NonNull ImageView ivTemplateCover,
      @NonNull TextView tvTemplateDesc,
      @NonNull TextView tvTemplateName) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivTemplateCover = ivTemplateCover;
    this.tvTemplateDesc = tvTemplateDesc;
    this.tvTemplateName = tvTemplateName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewDiscussionTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewDiscussionTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the value passed to bind is the item root itself; the optional
    // attach follows with addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_view_discussion_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewDiscussionTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block with a single exit: if cl_root and iv_template_cover are found but
    // tv_template_desc is not, the break leaves id at R.id.tv_template_desc and tv_template_name
    // is never searched.
    missingId: {
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.iv_template_cover;
      ImageView ivTemplateCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateCover == null) {
        break missingId;
      }

      id = R.id.tv_template_desc;
      TextView tvTemplateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateDesc == null) {
        break missingId;
      }

      id = R.id.tv_template_name;
      TextView tvTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateName == null) {
        break missingId;
      }
      // The cast requires a LinearLayout root; another root type fails here with
      // ClassCastException.
      return new ItemViewDiscussionTemplateBinding((LinearLayout) rootView, clRoot, ivTemplateCover, tvTemplateDesc, tvTemplateName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
