package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A schedule (calendar event). Dates are yyyyMMdd numbers and times HHmm numbers, e.g.
 * beginDate 20180606 and beginTime 1530. A repeating schedule ([repeatType] other than "none")
 * runs from [beginDate] to [endDate], minus its [excludes].
 * <p>
 * Passed between screens as a Parcelable extra ("SCHEDULES_DATA", "SCHEDULES_LIST_DATA").
 */
public class SchedulesListData implements Parcelable {

    public static final String REPEAT_NONE = "none";

    /** The schedule item id (one per calendar the schedule is in). */
    @SerializedName("id")
    public String id = "";

    /** The schedule's own id, shared by its items. */
    @SerializedName("schedule_id")
    public String scheduleId = "";

    @SerializedName("calendar_id")
    public String calendarId = "";

    @SerializedName("summary")
    public String summary = "";

    @SerializedName("description")
    public String description = "";

    @SerializedName("location")
    public String location = "";

    @SerializedName("begin_date")
    public long beginDate = -1;

    @SerializedName("begin_time")
    public long beginTime = -1;

    @SerializedName("end_date")
    public long endDate = -1;

    @SerializedName("end_time")
    public long endTime = -1;

    @SerializedName("full_time")
    public boolean fullTime = false;

    /** How many days one occurrence spans beyond its first day (0 = ends the same day). */
    @SerializedName("span_days")
    public int spanDays = 0;

    /** "none", "day", "week", "workday", "month", "year"... */
    @SerializedName("repeat_type")
    public String repeatType = REPEAT_NONE;

    @SerializedName("reminder")
    public Reminder reminder;

    @SerializedName("attendees")
    public ArrayList<SchedulesAttendeesData> attendees = new ArrayList<>();

    @SerializedName("attachments")
    public ArrayList<SchedulesAttachmentsData> attachments = new ArrayList<>();

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();

    @SerializedName("owner")
    public SchedulesOwnerData ownerData;

    /** Who created it, when someone created it on the owner's behalf. */
    @SerializedName("creator")
    public SchedulesOwnerData creator;

    /** The login user's role: "owner", "admin", "attendee", "attendee_admin", "sharer", "anonymous", "attendee_anonymous"... */
    @SerializedName("schedule_role")
    public String scheduleRole = "";

    /** The login user's answer: "init", "pending", "accepted", "rejected"... */
    @SerializedName("status")
    public String status;

    @SerializedName("discussion_id")
    public String discussionId = "";

    @SerializedName("create_time")
    public long createTime = -1;

    @SerializedName("disabled")
    public boolean disabled = false;

    /** Local: the yyyyMMdd date of the occurrence being shown (-1 = none given). */
    public long urlBeginTime = -1;

    /** Local: id of the shown occurrence (id + urlBeginTime), for stable list ids. */
    public String scheduleItemId = "";

    /** Local: which id identifies it in requests, "id" or "schedule_id". */
    public String scheduleTypeId = "id";

    public SchedulesListData() {
    }

    /** A copy (lists copied, their items shared) to show one occurrence of [other]. */
    public SchedulesListData(SchedulesListData other) {
        id = other.id;
        scheduleId = other.scheduleId;
        calendarId = other.calendarId;
        summary = other.summary;
        description = other.description;
        location = other.location;
        beginDate = other.beginDate;
        beginTime = other.beginTime;
        endDate = other.endDate;
        endTime = other.endTime;
        fullTime = other.fullTime;
        spanDays = other.spanDays;
        repeatType = other.repeatType;
        reminder = other.reminder;
        attendees = other.attendees == null ? null : new ArrayList<>(other.attendees);
        attachments = other.attachments == null ? null : new ArrayList<>(other.attachments);
        excludes = other.excludes == null ? null : new ArrayList<>(other.excludes);
        ownerData = other.ownerData;
        creator = other.creator;
        scheduleRole = other.scheduleRole;
        status = other.status;
        discussionId = other.discussionId;
        createTime = other.createTime;
        disabled = other.disabled;
        urlBeginTime = other.urlBeginTime;
        scheduleItemId = other.scheduleItemId;
        scheduleTypeId = other.scheduleTypeId;
    }

    @SuppressWarnings("unchecked")
    protected SchedulesListData(Parcel in) {
        id = in.readString();
        scheduleId = in.readString();
        calendarId = in.readString();
        summary = in.readString();
        description = in.readString();
        location = in.readString();
        beginDate = in.readLong();
        beginTime = in.readLong();
        endDate = in.readLong();
        endTime = in.readLong();
        fullTime = in.readByte() != 0;
        spanDays = in.readInt();
        repeatType = in.readString();
        reminder = (Reminder) in.readSerializable();
        attendees = in.createTypedArrayList(SchedulesAttendeesData.CREATOR);
        attachments = in.createTypedArrayList(SchedulesAttachmentsData.CREATOR);
        excludes = (ArrayList<ExcludeBaseData>) in.readSerializable();
        ownerData = in.readParcelable(SchedulesOwnerData.class.getClassLoader());
        creator = in.readParcelable(SchedulesOwnerData.class.getClassLoader());
        scheduleRole = in.readString();
        status = in.readString();
        discussionId = in.readString();
        createTime = in.readLong();
        disabled = in.readByte() != 0;
        urlBeginTime = in.readLong();
        scheduleItemId = in.readString();
        scheduleTypeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(scheduleId);
        dest.writeString(calendarId);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeLong(beginDate);
        dest.writeLong(beginTime);
        dest.writeLong(endDate);
        dest.writeLong(endTime);
        dest.writeByte((byte) (fullTime ? 1 : 0));
        dest.writeInt(spanDays);
        dest.writeString(repeatType);
        dest.writeSerializable(reminder);
        dest.writeTypedList(attendees);
        dest.writeTypedList(attachments);
        dest.writeSerializable(excludes);
        dest.writeParcelable(ownerData, flags);
        dest.writeParcelable(creator, flags);
        dest.writeString(scheduleRole);
        dest.writeString(status);
        dest.writeString(discussionId);
        dest.writeLong(createTime);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeLong(urlBeginTime);
        dest.writeString(scheduleItemId);
        dest.writeString(scheduleTypeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesListData> CREATOR = new Creator<SchedulesListData>() {
        @Override
        public SchedulesListData createFromParcel(Parcel in) {
            return new SchedulesListData(in);
        }

        @Override
        public SchedulesListData[] newArray(int size) {
            return new SchedulesListData[size];
        }
    };

    public boolean isRepeat() {
        return !TextUtils.isEmpty(repeatType) && !REPEAT_NONE.equals(repeatType);
    }

    /** The id to use in requests, as [scheduleTypeId] says. */
    public String getRequestId() {
        return "schedule_id".equals(scheduleTypeId) ? scheduleId : id;
    }

    /** The schedule's reminder setting. */
    public static class Reminder implements Serializable {

        @SerializedName("remind")
        public boolean remind = false;

        /** How long before the start to remind, in seconds. */
        @SerializedName("remind_before_seconds")
        public long remindBeforeSeconds = -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SchedulesListData)) return false;
        SchedulesListData that = (SchedulesListData) o;
        return TextUtils.equals(id, that.id) && urlBeginTime == that.urlBeginTime;
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + Long.hashCode(urlBeginTime);
    }
}
