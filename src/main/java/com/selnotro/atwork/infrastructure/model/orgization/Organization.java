/*
 * Holds one organisation as Gson reads it and as it travels in a Parcelable, and gives its display
 * name in the app's language. getTitleI18n and getNameI18n both hand the three name fields to
 * I18nInfo.getNameI18n, which picks one by the language setting and falls back to mName. Equality
 * and hash use only mOrgCode. So two objects with the same code but different names or logos count
 * as the same organisation in sets and maps.
 */
package com.selnotro.atwork.infrastructure.model.orgization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo;

import java.util.Objects;

/**
 * An organisation the login user belongs to. Two organisations are equal when their codes match.
 */
public class Organization implements Parcelable {

    /** The id of the organisation's root node. */
    @SerializedName("id")
    public String mId = "-1";

    @SerializedName("org_code")
    public String mOrgCode = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("name")
    public String mName = "";

    @SerializedName("en_name")
    public String mEnName = "";

    @SerializedName("tw_name")
    public String mTwName = "";

    @SerializedName("logo")
    public String mLogo = "";

    @SerializedName("sort")
    public int mSort = 0;

    public Organization() {
    }

    /** The organisation's title in the user's language (its i18n name). */
    public String getTitleI18n(Context context) {
        return getNameI18n(context);
    }

    /**
     * Wraps the fields in an anonymous I18nInfo that reads them at call time, so the name follows
     * the current field values. For example, with traditional Chinese set and mTwName empty, the
     * result is mName; the result is never null.
     */
    public String getNameI18n(Context context) {
        return I18nInfo.getNameI18n(context, new I18nInfo() {
            @Override
            public String getStringName() {
                return mName;
            }

            @Override
            public String getStringEnName() {
                return mEnName;
            }

            @Override
            public String getStringTwName() {
                return mTwName;
            }
        });
    }

    /**
     * Reads seven strings and then the sort int, in the order writeToParcel writes them; the two
     * methods must change together.
     */
    protected Organization(Parcel in) {
        mId = in.readString();
        mOrgCode = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
        mEnName = in.readString();
        mTwName = in.readString();
        mLogo = in.readString();
        mSort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mOrgCode);
        dest.writeString(mDomainId);
        dest.writeString(mName);
        dest.writeString(mEnName);
        dest.writeString(mTwName);
        dest.writeString(mLogo);
        dest.writeInt(mSort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    /**
     * The getClass comparison means a subclass instance never equals a plain Organization, even
     * when the codes match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(mOrgCode, ((Organization) o).mOrgCode);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mOrgCode);
    }
}
