/*
 * Holds a Gson-mapped, Serializable snapshot of a schedule, with each field bound to a snake_case
 * JSON key. fromSchedule fills it from an object of any class by reflection. read looks up each
 * named property through a getter, an is-method or a public field, and asString or asLong converts
 * the value. The creator object is read the same way into a nested Owner.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Method;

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

    /**
     * Reads a schedule through its getters (scheduleId, summary, beginDate, ..., creator), so any
     * schedule model with those properties can be shared. A missing property keeps its default.
     */
    public static ScheduleItem fromSchedule(Object schedule) {
        ScheduleItem item = new ScheduleItem();
        // A null source gives an item with null strings, zero numbers, false for fullTime and no
        // owner.
        if (schedule == null) {
            return item;
        }
        item.scheduleId = asString(read(schedule, "scheduleId"));
        item.calendarId = asString(read(schedule, "calendarId"));
        item.summary = asString(read(schedule, "summary"));
        item.description = asString(read(schedule, "description"));
        item.location = asString(read(schedule, "location"));
        item.beginDate = asLong(read(schedule, "beginDate"));
        item.beginTime = asLong(read(schedule, "beginTime"));
        item.endDate = asLong(read(schedule, "endDate"));
        item.endTime = asLong(read(schedule, "endTime"));
        // Only a Boolean true sets the flag; a missing property or any other value leaves it
        // false.
        item.fullTime = Boolean.TRUE.equals(read(schedule, "fullTime"));
        item.spanDays = asLong(read(schedule, "spanDays"));
        item.repeatType = asString(read(schedule, "repeatType"));
        Object creator = read(schedule, "creator");
        // Without a creator the owner stays null; with one, each Owner field is read separately
        // and may be null.
        if (creator != null) {
            Owner owner = new Owner();
            owner.userId = asString(read(creator, "userId"));
            owner.domainId = asString(read(creator, "domainId"));
            owner.name = asString(read(creator, "name"));
            owner.avatar = asString(read(creator, "avatar"));
            item.owner = owner;
        }
        return item;
    }

    private static Object read(Object bean, String property) {
        // The property name is capitalised and tried in turn as a get-method, an is-method and a
        // public field: "beginDate" is tried as getBeginDate(), then isBeginDate(), then the field
        // beginDate. getMethod only finds public no-argument methods.
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method getter = bean.getClass().getMethod(prefix + suffix);
                return getter.invoke(bean);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // try the next form
            }
        }
        try {
            // getField finds only public fields, including inherited ones. Anything else, or a
            // read that fails, yields null.
            return bean.getClass().getField(property).get(bean);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static String asString(Object value) {
        // Any non-null value becomes its string form, so an Integer 7 becomes "7".
        return value == null ? null : String.valueOf(value);
    }

    private static long asLong(Object value) {
        // Any Number is converted with longValue, so Integer 5 gives 5 and Double 2.9 gives 2. A
        // non-number, such as the String "5", or null gives 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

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
