package com.selnotro.atwork.modules.calendar.model;

import java.io.Serializable;

/**
 * One occurrence of a schedule on a day of the calendar: the schedule item id and the
 * yyyyMMdd date the occurrence begins on.
 */
public class CalendarDataOfDaySchedules implements Serializable {

    public String scheduleId = "";

    public long beginTime = -1;

    public CalendarDataOfDaySchedules() {
    }

    public CalendarDataOfDaySchedules(String scheduleId, long beginTime) {
        this.scheduleId = scheduleId;
        this.beginTime = beginTime;
    }
}
