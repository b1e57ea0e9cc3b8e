/*
 * Binds the view_message_action layout, exposing its ConstraintLayout root twice, as the private
 * rootView and as the public llRoot, together with a TagFlowLayout found by ID. inflate builds the
 * tree and hands it to bind, which resolves the single child and throws if it is missing.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class ViewMessageActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Always the same object as rootView; bind takes it from the root itself rather than from a
   * child lookup.
   */
  @NonNull
  public final ConstraintLayout llRoot;

  @NonNull
  public final TagFlowLayout tfMessageReaction;

  private ViewMessageActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llRoot, @NonNull TagFlowLayout tfMessageReaction) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.tfMessageReaction = tfMessageReaction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMessageActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately below, so bind always receives the inflated root and not the
    // parent.
    View root = inflater.inflate(R.layout.view_message_action, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMessageActionBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException before the missing-ID check is reached.
    ConstraintLayout llRoot = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.tfMessageReaction;
      TagFlowLayout tfMessageReaction = ViewBindings.findChildViewById(rootView, id);
      if (tfMessageReaction == null) {
        break missingId;
      }

      return new ViewMessageActionBinding((ConstraintLayout) rootView, llRoot, tfMessageReaction);
    }
    // The only ID that can reach here is R.id.tfMessageReaction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
