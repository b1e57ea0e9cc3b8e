/*
 * Extends UserHandleInfo with the name, account name and password kept for the logged-in user,
 * readable from Gson JSON and from a Parcel. The Parcel constructor lets the superclass read its
 * fields first and then reads the three own fields in the order writeToParcel writes them after
 * the superclass, so the two methods must change together.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * What is kept about the logged-in user after login.
 */
public class LoginUserBasic extends UserHandleInfo {

    @SerializedName("name")
    public String mName;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("password")
    public String password;

    /**
     * The no-arg constructor is what Gson and other callers use to create an instance before
     * filling its fields.
     */
    public LoginUserBasic() {
    }

    protected LoginUserBasic(Parcel in) {
        super(in);
        mName = in.readString();
        mUsername = in.readString();
        password = in.readString();
    }

    /** The shown name if set, else the name, else the account name. */
    @Override
    public String getShowName() {
        // mShowName comes from the superclass; for example, an empty mShowName and mName with
        // mUsername "u01" give "u01".
        if (!TextUtils.isEmpty(mShowName)) {
            return mShowName;
        }
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        }
        // mUsername has no default, so this returns null when no account name was ever set.
        return mUsername;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mUsername);
        dest.writeString(password);
    }

    public static final Creator<LoginUserBasic> CREATOR = new Creator<LoginUserBasic>() {
        @Override
        public LoginUserBasic createFromParcel(Parcel in) {
            return new LoginUserBasic(in);
        }

        @Override
        public LoginUserBasic[] newArray(int size) {
            return new LoginUserBasic[size];
        }
    };
}
