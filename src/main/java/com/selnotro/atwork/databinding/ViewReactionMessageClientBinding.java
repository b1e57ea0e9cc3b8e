/*
 * Gives typed access to a ConstraintLayout root and one RecyclerView inflated from
 * view_reaction_message_client. inflate creates the tree and calls bind, which looks the list up
 * by ID and throws a NullPointerException naming the ID if it is not found.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ViewReactionMessageClientBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvReactionMessageUser;

  private ViewReactionMessageClientBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvReactionMessageUser) {
    this.rootView = rootView;
    this.rvReactionMessageUser = rvReactionMessageUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReactionMessageClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but false keeps the returned view equal to the
    // inflated root.
    View root = inflater.inflate(R.layout.view_reaction_message_client, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReactionMessageClientBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one lookup, so any break leaves id equal to this value.
      id = R.id.rvReactionMessageUser;
      RecyclerView rvReactionMessageUser = ViewBindings.findChildViewById(rootView, id);
      if (rvReactionMessageUser == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a root of the wrong type fails with
      // ClassCastException here.
      return new ViewReactionMessageClientBinding((ConstraintLayout) rootView,
          rvReactionMessageUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
