/*
 * Binds an existing view with a LinearLayout root to a CalendarView and to the nested binding for
 * the day legend item. There is no inflate method, so the layout must be inflated elsewhere and
 * passed to bind.
 */
package com.selnotro.atwork.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnotro.atwork.R;
import com.kizitonwose.calendarview.CalendarView;

/**
 * Binding class for layout R.layout.fragment_search_chat_by_calendar.
 */
public final class FragmentSearchChatByCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalendarView cv;

  @NonNull
  public final ItemCalendarDayLegendBinding itemCalendarDayLegend;

  private FragmentSearchChatByCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull CalendarView cv,
      @NonNull ItemCalendarDayLegendBinding itemCalendarDayLegend) {
    this.rootView = rootView;
    this.cv = cv;
    this.itemCalendarDayLegend = itemCalendarDayLegend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchChatByCalendarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the missing view. The calendar is
    // checked first, so if both views are absent the error names R.id.cv.
    missingId: {
      id = R.id.cv;
      CalendarView cv = ViewBindings.findChildViewById(rootView, id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.item_calendar_day_legend;
      View itemCalendarDayLegend = ViewBindings.findChildViewById(rootView, id);
      if (itemCalendarDayLegend == null) {
        break missingId;
      }
      // The legend view is handed to ItemCalendarDayLegendBinding.bind, and callers reach its
      // children through that binding.
      ItemCalendarDayLegendBinding binding_itemCalendarDayLegend = ItemCalendarDayLegendBinding.bind(itemCalendarDayLegend);

      return new FragmentSearchChatByCalendarBinding((LinearLayout) rootView, cv,
          binding_itemCalendarDayLegend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
