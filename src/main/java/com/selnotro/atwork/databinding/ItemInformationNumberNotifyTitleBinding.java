/*
 * Holds typed references to the item_information_number_notify_title row: a RelativeLayout root,
 * the ll_expand_status LinearLayout and two TextViews, tv_one_key_func and tv_title. Control runs
 * from inflate into bind, which checks those three ids in that order and either returns the holder
 * or throws for the first id it cannot find.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemInformationNumberNotifyTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llExpandStatus;

  @NonNull
  public final TextView tvOneKeyFunc;

  @NonNull
  public final TextView tvTitle;

  private ItemInformationNumberNotifyTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llExpandStatus, @NonNull TextView tvOneKeyFunc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llExpandStatus = llExpandStatus;
    this.tvOneKeyFunc = tvOneKeyFunc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInformationNumberNotifyTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. When attachToParent is true the view is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_information_number_notify_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInformationNumberNotifyTitleBinding bind(@NonNull View rootView) {
    // The first missing child view ends the lookup; its id is reported in the exception.
    int id;
    // If ll_expand_status is missing, the later ids are never looked up, and the error names
    // ll_expand_status even if tv_title is missing too.
    missingId: {
      id = R.id.ll_expand_status;
      LinearLayout llExpandStatus = ViewBindings.findChildViewById(rootView, id);
      if (llExpandStatus == null) {
        break missingId;
      }

      id = R.id.tv_one_key_func;
      TextView tvOneKeyFunc = ViewBindings.findChildViewById(rootView, id);
      if (tvOneKeyFunc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a RelativeLayout.
      return new ItemInformationNumberNotifyTitleBinding((RelativeLayout) rootView, llExpandStatus,
          tvOneKeyFunc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
