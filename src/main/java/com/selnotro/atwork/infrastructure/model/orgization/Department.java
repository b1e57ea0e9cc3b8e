/*
 * Holds one department's id, org code, names and paths. Gson fills the fields from JSON by their
 * serialized names, and the object passes between Android components as a Parcelable. The parcel
 * constructor reads the five strings in the same order writeToParcel writes them, so the two must
 * stay in step.
 */
package com.selnotro.atwork.infrastructure.model.orgization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A department of an organisation, as shown on its own page.
 */
public class Department implements Parcelable {

    @SerializedName("id")
    public String mId = "";

    @SerializedName("org_code")
    public String mOrgCode = "";

    @SerializedName("name")
    public String mName = "";

    /** The department's names from the root, e.g. "Company/Dept/Team". */
    @SerializedName("full_name_path")
    public String mFullNamePath = "";

    @SerializedName("path")
    public String mPath = "";

    public Department() {
    }

    /**
     * Reads mId, mOrgCode, mName, mFullNamePath and mPath back in write order; a field read out of
     * turn would take another field's value.
     */
    protected Department(Parcel in) {
        mId = in.readString();
        mOrgCode = in.readString();
        mName = in.readString();
        mFullNamePath = in.readString();
        mPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mOrgCode);
        dest.writeString(mName);
        dest.writeString(mFullNamePath);
        dest.writeString(mPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
