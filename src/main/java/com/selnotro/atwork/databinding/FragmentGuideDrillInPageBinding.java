/*
 * Wraps the fragment_guide_drill_in_page layout, whose root is a FrameLayout rather than a
 * LinearLayout. It holds a guide area container, two text views, the app's DrillHoleBackgroundView
 * and a plain View. inflate builds the tree and hands it to bind, which finds each view by ID and
 * throws with the name of the first missing ID; otherwise every field is set once and is non-null.
 */
package com.selnotro.atwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.common.component.DrillHoleBackgroundView;

/**
 * Binding of res/layout/fragment_guide_drill_in_page.xml.
 */
public final class FragmentGuideDrillInPageBinding implements ViewBinding {
  /**
   * Root typed as FrameLayout, so bind's cast and getRoot's return type both depend on the
   * layout's root being a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clGuideArea;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final TextView tvIknown;

  @NonNull
  public final DrillHoleBackgroundView vDrillHoleBg;

  /**
   * Kept as a plain View, so no subclass type is assumed for v_line.
   */
  @NonNull
  public final View vLine;

  private FragmentGuideDrillInPageBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clGuideArea,
      @NonNull TextView tvGuide,
      @NonNull TextView tvIknown,
      @NonNull DrillHoleBackgroundView vDrillHoleBg,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.clGuideArea = clGuideArea;
    this.tvGuide = tvGuide;
    this.tvIknown = tvIknown;
    this.vDrillHoleBg = vDrillHoleBg;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideDrillInPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideDrillInPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation; a true attachToParent adds the root explicitly and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_guide_drill_in_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuideDrillInPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_guide_area;
      ConstraintLayout clGuideArea = ViewBindings.findChildViewById(rootView, id);
      if (clGuideArea == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.tv_iknown;
      TextView tvIknown = ViewBindings.findChildViewById(rootView, id);
      if (tvIknown == null) {
        break missingId;
      }

      // The assignment expects the view under v_drill_hole_bg to be a DrillHoleBackgroundView.
      // Another class there throws ClassCastException instead of breaking to the error path.
      id = R.id.v_drill_hole_bg;
      DrillHoleBackgroundView vDrillHoleBg = ViewBindings.findChildViewById(rootView, id);
      if (vDrillHoleBg == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }
      // Reached only when all five lookups returned non-null; the FrameLayout cast throws
      // ClassCastException for any other root type.
      return new FragmentGuideDrillInPageBinding((FrameLayout) rootView, clGuideArea, tvGuide, tvIknown, vDrillHoleBg, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
