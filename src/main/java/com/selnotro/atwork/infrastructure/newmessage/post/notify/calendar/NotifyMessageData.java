package com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * The stored form of a schedule notification, as {@link SchedulesNotifyMessage#toJsonString()}
 * writes it; read back with {@link #fromJson(String)}.
 */
public class NotifyMessageData implements Serializable {

    public String ownerScheduleId;

    public long schedulesNoticeDate;

    public boolean scheduleFullTime;

    public long scheduleBeginDate;

    public long scheduleEndDate;

    public long scheduleBeginTime;

    public long scheduleEndTime;

    public String scheduleSummary;

    public String scheduleLocation;

    public String scheduleDescription;

    public long remindSeconds = -1;

    /**
     * Null when the text is not such a JSON object.
     */
    public static NotifyMessageData fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, NotifyMessageData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
