/*
 * Holds the workbench card's more-solutions layout, whose only required child is a FrameLayout
 * under a LinearLayout root. Inflate overloads pass the root to bind, which throws if that child
 * is absent.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;

/**
 * Binding of res/layout/component_workbench_card_more_solutions.xml.
 */
public final class ComponentWorkbenchCardMoreSolutionsBinding implements ViewBinding {
  /**
   * bind casts the incoming view to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flMoreSolutions;

  private ComponentWorkbenchCardMoreSolutionsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flMoreSolutions) {
    this.rootView = rootView;
    this.flMoreSolutions = flMoreSolutions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWorkbenchCardMoreSolutionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies layout params; with attachToParent true it must be non-null
   * because addView is called on it.
   */
  @NonNull
  public static ComponentWorkbenchCardMoreSolutionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that attaching is controlled only by the flag check below.
    View root = inflater.inflate(R.layout.component_workbench_card_more_solutions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWorkbenchCardMoreSolutionsBinding bind(@NonNull View rootView) {
    int id;
    // A single lookup; when it fails, id still holds fl_more_solutions for the message below.
    missingId: {
      id = R.id.fl_more_solutions;
      FrameLayout flMoreSolutions = ViewBindings.findChildViewById(rootView, id);
      if (flMoreSolutions == null) {
        break missingId;
      }
      // fl_more_solutions is searched among rootView's descendants, so it is a separate view from
      // the cast root.
      return new ComponentWorkbenchCardMoreSolutionsBinding((LinearLayout) rootView, flMoreSolutions);
    }
    // getResourceName turns the integer id into its resource name for a readable exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
