package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;

import java.util.Map;

/**
 * A text line from the calendar helper about a calendar (shared, unshared). Body: {"content", "calendar_id"}.
 */
public class CalendarTextMessage extends HelperTextMessage {

    public String calendarId = "";

    public CalendarTextMessage() {
        super(BodyType.Calendar, "calendar_id");
    }

    public static CalendarTextMessage getCalendarTextMessageFromJson(Map<String, Object> jsonMap) {
        return fromJson(new CalendarTextMessage(), jsonMap);
    }

    @Override
    protected String getSubjectId() {
        return calendarId;
    }

    @Override
    protected void setSubjectId(String id) {
        calendarId = id;
    }
}
