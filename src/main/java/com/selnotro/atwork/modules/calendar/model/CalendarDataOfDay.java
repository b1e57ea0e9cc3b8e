package com.selnotro.atwork.modules.calendar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day cell of the calendar.
 */
public class CalendarDataOfDay implements Serializable {

    /** The day as a yyyyMMdd number, e.g. 20180606. */
    public long time;

    /** 1 = Sunday ... 7 = Saturday (java.util.Calendar.DAY_OF_WEEK). */
    public int dayOfWeek;

    /** The month of the day, 1 to 12. */
    public int dayOfMonth;

    /** The year of the day. */
    public int dayOfYear;

    /** "day.secondLine", e.g. "6.初三": the day number and the text shown under it. */
    public String showDay = "";

    public boolean isClicked = false;

    public boolean hasSchedules = false;

    /** The occurrences on this day (CalendarDataOfDaySchedules). */
    public ArrayList<Object> schedules = new ArrayList<>();

    public CalendarDataOfDay() {
    }

    public CalendarDataOfDay(long time, int dayOfWeek, int dayOfMonth, int dayOfYear, String showDay) {
        this.time = time;
        this.dayOfWeek = dayOfWeek;
        this.dayOfMonth = dayOfMonth;
        this.dayOfYear = dayOfYear;
        this.showDay = showDay;
    }

    public long getTime() {
        return time;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean isWeekend() {
        return 1 == dayOfWeek || 7 == dayOfWeek;
    }

    /** Adds an occurrence and marks the day as having schedules. */
    public void addSchedule(CalendarDataOfDaySchedules schedule) {
        schedules.add(schedule);
        hasSchedules = true;
    }

    public void clearSchedules() {
        schedules.clear();
        hasSchedules = false;
    }
}
