/*
 * Holds one position of an employee as Gson reads it, and carries it as a Parcelable whose
 * constructor reads fields in the order writeToParcel writes them. convertFullNamePath turns the
 * slash-separated path of names into a dash-joined label.
 */
package com.selnotro.atwork.infrastructure.model.employee;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One position of an employee in the organisation tree: the node path (ids) and the same path by
 * names, plus the job title held there.
 */
public class Position implements Parcelable {

    @SerializedName("org_id")
    public String orgId;

    @SerializedName("org_name")
    public String orgName;

    @SerializedName("path")
    public String path;

    @SerializedName("full_name_path")
    public String fullNamePath;

    @SerializedName("job_title")
    public String jobTitle;

    @SerializedName("type")
    public String type;

    @SerializedName("primary")
    public boolean primary;

    public Position() {
    }

    protected Position(Parcel in) {
        orgId = in.readString();
        orgName = in.readString();
        path = in.readString();
        fullNamePath = in.readString();
        jobTitle = in.readString();
        type = in.readString();
        // Primary is stored as an int, 1 for true, matching writeToParcel.
        primary = in.readInt() != 0;
    }

    /** "/Company/Dept/Team/" becomes "Company-Dept-Team"; empty when there is no path. */
    public String convertFullNamePath() {
        // A null or empty path returns an empty string before any split.
        if (TextUtils.isEmpty(fullNamePath)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // A leading slash gives an empty first piece and a double slash an empty middle one:
        // "/A//B/" splits into "", "A", "", "B". String.split drops only trailing empty pieces.
        for (String name : fullNamePath.split("/")) {
            // Skipping empty pieces keeps leading, doubled and trailing slashes from adding stray
            // dashes, so "/A//B/" becomes "A-B" and "///" becomes "".
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // A dash goes before every kept piece but the first.
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgId);
        dest.writeString(orgName);
        dest.writeString(path);
        dest.writeString(fullNamePath);
        dest.writeString(jobTitle);
        dest.writeString(type);
        dest.writeInt(primary ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
