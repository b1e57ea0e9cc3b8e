/*
 * Describes one user's share of a calendar, tells the admin and anonymous roles apart, and is
 * parceled by hand. Equality and hashing use only userId, so a user's entry is found whatever
 * their name, role or disabled flag.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A user a calendar is shared with, and their role on it: "admin", "viewer" or "anonymous".
 */
public class CalendarSharesData implements Parcelable {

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

    /**
     * A role missing from the JSON keeps this viewer default, as Gson fills in an object made by
     * the no-arg constructor.
     */
    @SerializedName("role")
    public String role = "viewer";

    /** True once the user has left the calendar (or was removed). */
    @SerializedName("disabled")
    public boolean disabled = false;

    public CalendarSharesData() {
    }

    /**
     * Reads the fields in writeToParcel's order; disabled comes back from the 1 or 0 int written
     * there.
     */
    protected CalendarSharesData(Parcel in) {
        userId = in.readString();
        domainId = in.readString();
        name = in.readString();
        username = in.readString();
        avatar = in.readString();
        role = in.readString();
        disabled = in.readInt() != 0;
    }

    public boolean isAdmin() {
        // Exact, case-sensitive match; a null role is neither admin nor anonymous, and any other
        // value, viewer included, gives false in both checks.
        return "admin".equals(role);
    }

    public boolean isAnonymous() {
        return "anonymous".equals(role);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(role);
        dest.writeInt(disabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarSharesData> CREATOR = new Creator<CalendarSharesData>() {
        @Override
        public CalendarSharesData createFromParcel(Parcel in) {
            return new CalendarSharesData(in);
        }

        @Override
        public CalendarSharesData[] newArray(int size) {
            return new CalendarSharesData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarSharesData)) return false;
        // Two null userIds count as equal here, and hashCode gives both of them 0.
        return TextUtils.equals(userId, ((CalendarSharesData) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
