package com.selnotro.atwork.modules.calendar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One week row of the calendar: seven days, Sunday first.
 */
public class CalendarData implements Serializable {

    public ArrayList<CalendarDataOfDay> calendarData = new ArrayList<>();

    public CalendarData() {
    }

    public CalendarData(ArrayList<CalendarDataOfDay> calendarData) {
        this.calendarData = calendarData;
    }
}
