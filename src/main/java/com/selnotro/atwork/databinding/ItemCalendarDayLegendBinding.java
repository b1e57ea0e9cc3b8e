/*
 * Holds typed references to a legend row of seven text views and the LinearLayout that contains
 * them, so callers reach them without repeated lookups. Only bind is offered here: it takes an
 * already inflated root, looks up each of the seven children by id in order, and builds the holder
 * through the private constructor. The first child that cannot be found stops the lookups and
 * raises a NullPointerException carrying that id's resource name. The root view doubles as
 * legendLayout, so getRoot and legendLayout return the same object.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;

public final class ItemCalendarDayLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child with this
   * name.
   */
  @NonNull
  public final LinearLayout legendLayout;

  @NonNull
  public final TextView tvLegend1;

  @NonNull
  public final TextView tvLegend2;

  @NonNull
  public final TextView tvLegend3;

  @NonNull
  public final TextView tvLegend4;

  @NonNull
  public final TextView tvLegend5;

  @NonNull
  public final TextView tvLegend6;

  @NonNull
  public final TextView tvLegend7;

  private ItemCalendarDayLegendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout legendLayout, @NonNull TextView tvLegend1, @NonNull TextView tvLegend2,
      @NonNull TextView tvLegend3, @NonNull TextView tvLegend4, @NonNull TextView tvLegend5,
      @NonNull TextView tvLegend6, @NonNull TextView tvLegend7) {
    this.rootView = rootView;
    this.legendLayout = legendLayout;
    this.tvLegend1 = tvLegend1;
    this.tvLegend2 = tvLegend2;
    this.tvLegend3 = tvLegend3;
    this.tvLegend4 = tvLegend4;
    this.tvLegend5 = tvLegend5;
    this.tvLegend6 = tvLegend6;
    this.tvLegend7 = tvLegend7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarDayLegendBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // No lookup is needed here; the root must itself be a LinearLayout, or this cast throws
      // ClassCastException before any child is checked.
      LinearLayout legendLayout = (LinearLayout) rootView;

      id = R.id.tv_legend1;
      TextView tvLegend1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegend1 == null) {
        break missingId;
      }

      id = R.id.tv_legend2;
      TextView tvLegend2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegend2 == null) {
        break missingId;
      }

      id = R.id.tv_legend3;
      TextView tvLegend3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegend3 == null) {
        break missingId;
      }

      id = R.id.tv_legend4;
      TextView tvLegend4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegend4 == null) {
        break missingId;
      }

      id = R.id.tv_legend5;
      TextView tvLegend5 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegend5 == null) {
        break missingId;
      }

      id = R.id.tv_legend6;
      TextView tvLegend6 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegend6 == null) {
        break missingId;
      }

      id = R.id.tv_legend7;
      TextView tvLegend7 = ViewBindings.findChildViewById(rootView, id);
      if (tvLegend7 == null) {
        break missingId;
      }

      return new ItemCalendarDayLegendBinding((LinearLayout) rootView, legendLayout, tvLegend1,
          tvLegend2, tvLegend3, tvLegend4, tvLegend5, tvLegend6, tvLegend7);
    }
    // Reached only by a break, so id still holds the id of the view that failed; for example, if
    // the first two legend views are found but the third is not, id is tv_legend3, and its name
    // comes from the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
