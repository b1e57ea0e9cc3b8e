package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.model.BodyType;

import java.util.Map;

/**
 * A text line from the calendar helper about a schedule (invited, changed, reminded). Body: {"content", "schedule_id"}.
 */
public class SchedulesTextMessage extends HelperTextMessage {

    public String scheduleId = "";

    public SchedulesTextMessage() {
        super(BodyType.Schedule, "schedule_id");
    }

    public static SchedulesTextMessage getSchedulesTextMessageFromJson(Map<String, Object> jsonMap) {
        return fromJson(new SchedulesTextMessage(), jsonMap);
    }

    @Override
    protected String getSubjectId() {
        return scheduleId;
    }

    @Override
    protected void setSubjectId(String id) {
        scheduleId = id;
    }
}
