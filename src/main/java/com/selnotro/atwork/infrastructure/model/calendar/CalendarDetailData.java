/*
 * Carries one calendar from the server plus a local hide flag, answers who owns it and which share
 * entry a user has, and is parceled by hand. Identity is calendarId, not id: equals, hashCode and
 * so set or list lookups ignore every other field.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A calendar: its name (summary), colour, owner and the users it is shared with.
 */
public class CalendarDetailData implements Parcelable {

    @SerializedName("id")
    public String id = "";

    @SerializedName("calendar_id")
    public String calendarId = "";

    @SerializedName("summary")
    public String summary = "";

    @SerializedName("description")
    public String description = "";

    /** A colour Color.parseColor reads, e.g. "#FF4A90E2". */
    @SerializedName("color")
    public String color = "";

    @SerializedName("owner")
    public SchedulesOwnerData owner;

    @SerializedName("shares")
    public ArrayList<CalendarSharesData> shares = new ArrayList<>();

    /** True once the calendar was deleted (or the user left it). */
    @SerializedName("disabled")
    public boolean disabled = false;

    @SerializedName("refresh_time")
    public long refreshTime = -1;

    /** Local only: the user hid this calendar's schedules from the calendar view. */
    public boolean calendarDisabled = false;

    public CalendarDetailData() {
    }

    /**
     * Reads in writeToParcel's order; calendarDisabled is parceled too, so the local hide choice
     * survives a parcel round trip.
     */
    protected CalendarDetailData(Parcel in) {
        id = in.readString();
        calendarId = in.readString();
        summary = in.readString();
        description = in.readString();
        color = in.readString();
        owner = in.readParcelable(SchedulesOwnerData.class.getClassLoader());
        // Yields null when a null list was written, which findShare guards against.
        shares = in.createTypedArrayList(CalendarSharesData.CREATOR);
        disabled = in.readInt() != 0;
        refreshTime = in.readLong();
        calendarDisabled = in.readInt() != 0;
    }

    /** Whether [userId] owns this calendar. */
    public boolean isOwner(String userId) {
        // False when there is no owner or userId is null or empty; the comparison is exact and
        // case-sensitive.
        return owner != null && !TextUtils.isEmpty(userId) && userId.equals(owner.userId);
    }

    /** The share entry of [userId], or null. */
    public CalendarSharesData findShare(String userId) {
        if (shares == null) {
            return null;
        }
        for (CalendarSharesData share : shares) {
            // Disabled shares are skipped, so a user whose entry is disabled gets null even though
            // the entry remains; the first live match wins. TextUtils.equals also lets a null
            // userId match a share with a null userId.
            if (!share.disabled && TextUtils.equals(userId, share.userId)) {
                return share;
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(calendarId);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(color);
        dest.writeParcelable(owner, flags);
        dest.writeTypedList(shares);
        // Booleans go as ints 1 or 0 and are read back with != 0.
        dest.writeInt(disabled ? 1 : 0);
        dest.writeLong(refreshTime);
        dest.writeInt(calendarDisabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarDetailData> CREATOR = new Creator<CalendarDetailData>() {
        @Override
        public CalendarDetailData createFromParcel(Parcel in) {
            return new CalendarDetailData(in);
        }

        @Override
        public CalendarDetailData[] newArray(int size) {
            return new CalendarDetailData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDetailData)) return false;
        // TextUtils.equals treats two null calendarIds as equal, so two entries without a
        // calendarId compare equal.
        return TextUtils.equals(calendarId, ((CalendarDetailData) o).calendarId);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null calendarId hashes to 0.
        return calendarId == null ? 0 : calendarId.hashCode();
    }
}
