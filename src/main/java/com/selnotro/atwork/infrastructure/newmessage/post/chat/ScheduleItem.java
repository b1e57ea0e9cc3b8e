package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A schedule as shared in a chat message (the "share_message" of a schedule invite). Dates and
 * times are epoch milliseconds.
 */
public class ScheduleItem implements Serializable {

    @SerializedName("schedule_id")
    public String scheduleId;

    @SerializedName("calendar_id")
    public String calendarId;

    @SerializedName("summary")
    public String summary;

    @SerializedName("description")
    public String description;

    @SerializedName("location")
    public String location;

    @SerializedName("begin_date")
    public long beginDate;

    @SerializedName("begin_time")
    public long beginTime;

    @SerializedName("end_date")
    public long endDate;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("full_time")
    public boolean fullTime;

    @SerializedName("span_days")
    public long spanDays;

    @SerializedName("repeat_type")
    public String repeatType;

    @SerializedName("owner")
    public Owner owner;

    public static class Owner implements Serializable {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("domain_id")
        public String domainId;

        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public String avatar;
    }
}
