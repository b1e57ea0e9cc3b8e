/*
 * Holds typed references to the views of one inflated item layout whose root is a LinearLayout: a
 * ConstraintLayout, an ImageView, a nested RecyclerView, a TextView and a TaskNumTipView. Both
 * inflate overloads end in bind, which looks up each child by id in a fixed order. It either
 * builds the binding or throws, naming the first id it could not find. The fields are final and
 * set once in the private constructor, so a binding stays tied to the view tree it was created
 * from.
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
import com.selnotro.atwork.modules.task.component.TaskNumTipView;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_task_main_rv.xml.
 */
public final class ItemTaskMainRvBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the passed view to LinearLayout, so
   * binding a view of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivExtend;

  @NonNull
  public final RecyclerView rvTaskSubListView;

  @NonNull
  public final TextView tvTaskLabel;

  @NonNull
  public final TaskNumTipView vUnreadTip;

  private ItemTaskMainRvBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTitle,
      @NonNull ImageView ivExtend,
      @NonNull RecyclerView rvTaskSubListView,
      @NonNull TextView tvTaskLabel,
      @NonNull TaskNumTipView vUnreadTip) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.ivExtend = ivExtend;
    this.rvTaskSubListView = rvTaskSubListView;
    this.tvTaskLabel = tvTaskLabel;
    this.vUnreadTip = vUnreadTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskMainRvBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskMainRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params for the root, with
    // attaching always false here; the addView below does the attach, so the value handed to bind
    // is the item root rather than the parent.
    View root = inflater.inflate(R.layout.item_task_main_rv, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskMainRvBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and breaks out of
    // this labelled block, id still holds that view's id for the error below.
    missingId: {
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_extend;
      ImageView ivExtend = ViewBindings.findChildViewById(rootView, id);
      if (ivExtend == null) {
        break missingId;
      }

      id = R.id.rv_task_sub_list_view;
      RecyclerView rvTaskSubListView = ViewBindings.findChildViewById(rootView, id);
      if (rvTaskSubListView == null) {
        break missingId;
      }

      id = R.id.tv_task_label;
      TextView tvTaskLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskLabel == null) {
        break missingId;
      }

      id = R.id.v_unread_tip;
      TaskNumTipView vUnreadTip = ViewBindings.findChildViewById(rootView, id);
      if (vUnreadTip == null) {
        break missingId;
      }
      // Reached only when all five lookups succeeded; the views are passed in field order.
      return new ItemTaskMainRvBinding((LinearLayout) rootView, clTitle, ivExtend, rvTaskSubListView, tvTaskLabel, vUnreadTip);
    }
    // Turns the numeric id into its package:id/name form so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning a partial binding means no field of a constructed binding
    // is null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
