// Stand-in for kizitonwose's CalendarView 1.x (com.kizitonwose.calendarview.CalendarView): a plain view group, only looked up by a view binding.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
