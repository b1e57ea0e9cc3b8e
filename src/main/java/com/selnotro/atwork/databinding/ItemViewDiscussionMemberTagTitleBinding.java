/*
 * Binds an item layout whose root is a LinearLayout and which holds a ConstraintLayout and two
 * TextViews. inflate builds the tree, and bind finds cl_root, tv_name and tv_sum in that order. It
 * returns the binding or throws with the first id it could not find. clRoot is a child looked up
 * by id and is a different view from rootView, which getRoot returns.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/item_view_discussion_member_tag_title.xml.
 */
public final class ItemViewDiscussionMemberTagTitleBinding implements ViewBinding {
  /**
   * The outer LinearLayout passed to bind; distinct from clRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSum;

  private ItemViewDiscussionMemberTagTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clRoot,
      @NonNull TextView tvName,
      @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.tvName = tvName;
    this.tvSum = tvSum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewDiscussionMemberTagTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewDiscussionMemberTagTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true, parent must be non-null because
    // the root is added with addView below.
    View root = inflater.inflate(R.layout.item_view_discussion_member_tag_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewDiscussionMemberTagTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first, so a failed lookup leaves the id of that view for the message, for
    // example R.id.tv_sum when only that one is absent.
    missingId: {
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }
      // Requires the layout root to be a LinearLayout; the three found views follow field order.
      return new ItemViewDiscussionMemberTagTitleBinding((LinearLayout) rootView, clRoot, tvName, tvSum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by resource name rather than building a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
