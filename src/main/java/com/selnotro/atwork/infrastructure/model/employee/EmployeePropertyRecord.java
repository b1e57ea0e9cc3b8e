package com.selnotro.atwork.infrastructure.model.employee;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One extra property of an employee (a custom field of the organisation), as sent by the server
 * and kept in the employee property table.
 */
public class EmployeePropertyRecord implements Parcelable {

    /** Filled in when the record is stored for an employee. */
    public String mEmployeeId;

    @SerializedName("property")
    public String mProperty;

    @SerializedName("name")
    public String mName;

    @SerializedName("value")
    public String mValue;

    public EmployeePropertyRecord() {
    }

    protected EmployeePropertyRecord(Parcel in) {
        mEmployeeId = in.readString();
        mProperty = in.readString();
        mName = in.readString();
        mValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEmployeeId);
        dest.writeString(mProperty);
        dest.writeString(mName);
        dest.writeString(mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmployeePropertyRecord> CREATOR = new Creator<EmployeePropertyRecord>() {
        @Override
        public EmployeePropertyRecord createFromParcel(Parcel in) {
            return new EmployeePropertyRecord(in);
        }

        @Override
        public EmployeePropertyRecord[] newArray(int size) {
            return new EmployeePropertyRecord[size];
        }
    };
}
