/*
 * Holds one schedule attendee as read from JSON by its Gson names and carries it between
 * components as a Parcelable. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them: six strings, the excludes list as one Serializable, then userType as
 * an int. equals and hashCode look only at the userId and domainId pair, so the same person with a
 * different status or name still counts as equal in sets and lists.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An attendee of a schedule, with the answer they gave ("init", "pending", "accepted",
 * "all_accepted", "rejected") and the days they excluded themselves from.
 */
public class SchedulesAttendeesData implements Parcelable, Serializable {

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
     * No default, so status stays null unless the JSON or a parcel supplies it.
     */
    @SerializedName("status")
    public String status;

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();

    /**
     * Local only: true when the attendee was picked as a User (IM contact), false when picked
     * as an Employee.
     */
    public boolean userType = false;

    /**
     * Keeps the field defaults (empty strings and an empty excludes list) for objects built in
     * code.
     */
    public SchedulesAttendeesData() {
    }

    @SuppressWarnings("unchecked")
    protected SchedulesAttendeesData(Parcel in) {
        userId = in.readString();
        domainId = in.readString();
        name = in.readString();
        username = in.readString();
        avatar = in.readString();
        status = in.readString();
        // readSerializable gives null when a null list was written; the instanceof check turns
        // that into an empty list, so excludes is never null after unparcelling.
        Object excludesRead = in.readSerializable();
        excludes = excludesRead instanceof ArrayList ? (ArrayList<ExcludeBaseData>) excludesRead : new ArrayList<>();
        // userType is not in the JSON but is still carried through parcels, as 1 or 0.
        userType = in.readInt() != 0;
    }

    /** The name to show: the name, or the username when there is no name. */
    public String displayName() {
        // TextUtils.isEmpty treats null and "" alike, so name "" with username "jdoe" gives
        // "jdoe", and null for both gives "".
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return username == null ? "" : username;
    }

    public ArrayList<ExcludeBaseData> getExcludes() {
        // Replaces a null list in place, so callers can always add to the returned list and the
        // change stays on this object.
        if (excludes == null) {
            excludes = new ArrayList<>();
        }
        return excludes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(status);
        // Must stay in the same position as the readSerializable call in the Parcel constructor;
        // any shift misreads every later field.
        dest.writeSerializable(excludes);
        dest.writeInt(userType ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesAttendeesData> CREATOR = new Creator<SchedulesAttendeesData>() {
        @Override
        public SchedulesAttendeesData createFromParcel(Parcel in) {
            return new SchedulesAttendeesData(in);
        }

        @Override
        public SchedulesAttendeesData[] newArray(int size) {
            return new SchedulesAttendeesData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SchedulesAttendeesData)) return false;
        SchedulesAttendeesData that = (SchedulesAttendeesData) o;
        // Identity is the user within a domain; name, status and excludes are ignored.
        return TextUtils.equals(userId, that.userId) && TextUtils.equals(domainId, that.domainId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals; a null part counts as 0, so userId null with domainId "d" hashes to
        // "d".hashCode().
        return (userId == null ? 0 : userId.hashCode()) * 31 + (domainId == null ? 0 : domainId.hashCode());
    }
}
