/*
 * Holds a user's id and domain id, which Gson reads from the keys user_id and domain_id, and
 * passes them between Android components as a Parcelable. The parcel holds userId and then
 * domainId. The CREATOR rebuilds the object through the protected Parcel constructor.
 * UserHandleInfo extends both sides by appending its own fields after these two.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The minimum that identifies a user: id and domain.
 */
public class UserHandleBasic implements Parcelable {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    public UserHandleBasic() {
    }

    public UserHandleBasic(String userId, String domainId) {
        this.userId = userId;
        this.domainId = domainId;
    }

    /**
     * Reads in the same order writeToParcel writes. A subclass calls this first and then reads the
     * fields it appended.
     */
    protected UserHandleBasic(Parcel in) {
        userId = in.readString();
        domainId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(domainId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserHandleBasic> CREATOR = new Creator<UserHandleBasic>() {
        @Override
        public UserHandleBasic createFromParcel(Parcel in) {
            return new UserHandleBasic(in);
        }

        @Override
        public UserHandleBasic[] newArray(int size) {
            return new UserHandleBasic[size];
        }
    };
}
