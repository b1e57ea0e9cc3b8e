/*
 * Adds an avatar and a show name to a user handle, which Gson reads from avatar and show_name. Its
 * parcel is the parent's userId and domainId followed by mAvatar and then mShowName. So the Parcel
 * constructor calls super(in) before reading its own two strings. Its own CREATOR makes a parcel
 * come back as a UserHandleInfo rather than as the parent type.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A user handle with what is needed to show it: avatar and display name.
 */
public class UserHandleInfo extends UserHandleBasic {

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("show_name")
    public String mShowName;

    public UserHandleInfo() {
    }

    protected UserHandleInfo(Parcel in) {
        super(in);
        mAvatar = in.readString();
        mShowName = in.readString();
    }

    public String getShowName() {
        return mShowName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAvatar);
        dest.writeString(mShowName);
    }

    public static final Creator<UserHandleInfo> CREATOR = new Creator<UserHandleInfo>() {
        @Override
        public UserHandleInfo createFromParcel(Parcel in) {
            return new UserHandleInfo(in);
        }

        @Override
        public UserHandleInfo[] newArray(int size) {
            return new UserHandleInfo[size];
        }
    };
}
