/*
 * Carries a schedule's or calendar's owner or creator from JSON, read by its Gson names, and
 * passes it across Parcels. Five strings are written and read back in the same order. Unlike the
 * attendee type it defines no equals, so two instances compare by reference.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The owner (or creator) of a schedule or a calendar.
 */
public class SchedulesOwnerData implements Parcelable, Serializable {

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("username")
    public String username = "";

    @SerializedName("avatar")
    public String avatar = "";

    public SchedulesOwnerData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every field.
     */
    protected SchedulesOwnerData(Parcel in) {
        userId = in.readString();
        domainId = in.readString();
        name = in.readString();
        username = in.readString();
        avatar = in.readString();
    }

    public String getName() {
        // Returns the raw name, which may be empty or null; getShowName gives display text
        // instead.
        return name;
    }

    /** The name, or the username when there is no name. */
    public String getShowName() {
        // A null or empty name falls back to username, e.g. name "" and username "jdoe" give
        // "jdoe".
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return username == null ? "" : username;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(username);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesOwnerData> CREATOR = new Creator<SchedulesOwnerData>() {
        @Override
        public SchedulesOwnerData createFromParcel(Parcel in) {
            return new SchedulesOwnerData(in);
        }

        @Override
        public SchedulesOwnerData[] newArray(int size) {
            return new SchedulesOwnerData[size];
        }
    };
}
