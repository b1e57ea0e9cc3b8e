/*
 * Binds the view_recent_used_bundle layout: a ConstraintLayout root with a RecyclerView and a
 * MediumBoldTextView. inflate builds the tree and passes it to bind, which resolves the list first
 * and the text second and throws at the first missing one.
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

import com.velbevan.workplus.ui.component.textview.MediumBoldTextView;
import com.selnotro.atwork.R;

public final class ViewRecentUsedBundleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvRecentUsed;

  /**
   * Typed as MediumBoldTextView, so the view under this ID in the layout must be that class or a
   * subclass, or the assignment in bind fails at runtime.
   */
  @NonNull
  public final MediumBoldTextView tvRecentUsed;

  private ViewRecentUsedBundleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvRecentUsed, @NonNull MediumBoldTextView tvRecentUsed) {
    this.rootView = rootView;
    this.rvRecentUsed = rvRecentUsed;
    this.tvRecentUsed = tvRecentUsed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecentUsedBundleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the step below, so the inflated root, not the parent, is what bind
    // receives.
    View root = inflater.inflate(R.layout.view_recent_used_bundle, parent, false);
    // A null parent with attachToParent true fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecentUsedBundleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvRecentUsed;
      RecyclerView rvRecentUsed = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentUsed == null) {
        break missingId;
      }

      // Reached only if the list was found. If this lookup fails, id already holds
      // R.id.tvRecentUsed for the error message.
      id = R.id.tvRecentUsed;
      MediumBoldTextView tvRecentUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentUsed == null) {
        break missingId;
      }

      // Cast of the root runs after both lookups. A root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view error.
      return new ViewRecentUsedBundleBinding((ConstraintLayout) rootView, rvRecentUsed,
          tvRecentUsed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
