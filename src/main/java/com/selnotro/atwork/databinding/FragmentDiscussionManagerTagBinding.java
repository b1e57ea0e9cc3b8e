/*
 * Binds the manager-tag layout, whose LinearLayout root holds one RecyclerView for the tag list.
 * inflate builds the tree, using the parent only for layout parameters, then hands it to bind,
 * which either returns a binding with both references set or throws naming the missing id.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/fragment_discussion_manager_tag.xml.
 */
public final class FragmentDiscussionManagerTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTagList;

  private FragmentDiscussionManagerTagBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTagList) {
    this.rootView = rootView;
    this.rvTagList = rvTagList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionManagerTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionManagerTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_discussion_manager_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionManagerTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_tag_list;
      RecyclerView rvTagList = ViewBindings.findChildViewById(rootView, id);
      if (rvTagList == null) {
        break missingId;
      }
      // The cast to LinearLayout runs only after the lookup succeeds, so a root of another class
      // throws ClassCastException, not the missing-view error.
      return new FragmentDiscussionManagerTagBinding((LinearLayout) rootView, rvTagList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
