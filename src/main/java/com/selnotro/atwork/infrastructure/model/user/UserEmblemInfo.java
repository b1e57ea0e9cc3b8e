/*
 * Holds a user's emblem id, icon and portrait, parsed by Gson from the "emblem" object of a User
 * and carried inside User's Parcel through writeParcelable. The fields are public, and the plain
 * getters and setters read and write them directly. The Parcel constructor reads the three strings
 * in the same order writeToParcel writes them.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The emblem a user wears and the portrait that goes with it.
 */
public class UserEmblemInfo implements Parcelable {

    @SerializedName("emblem_id")
    public String emblemId = "";

    @SerializedName("emblem_icon")
    public String emblemIcon = "";

    @SerializedName("portrait_avatar")
    public String portraitAvatar = "";

    /**
     * Gson builds the object through this constructor, so the empty-string defaults apply to keys
     * missing from the JSON.
     */
    public UserEmblemInfo() {
    }

    /**
     * The order must match writeToParcel, or the id, icon and portrait values end up swapped.
     */
    protected UserEmblemInfo(Parcel in) {
        emblemId = in.readString();
        emblemIcon = in.readString();
        portraitAvatar = in.readString();
    }

    public String getEmblemId() {
        return emblemId;
    }

    public void setEmblemId(String emblemId) {
        this.emblemId = emblemId;
    }

    public String getEmblemIcon() {
        return emblemIcon;
    }

    public void setEmblemIcon(String emblemIcon) {
        this.emblemIcon = emblemIcon;
    }

    public String getPortraitAvatar() {
        return portraitAvatar;
    }

    public void setPortraitAvatar(String portraitAvatar) {
        this.portraitAvatar = portraitAvatar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emblemId);
        dest.writeString(emblemIcon);
        dest.writeString(portraitAvatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * User's readParcelable finds this field by reflection, so it has to stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<UserEmblemInfo> CREATOR = new Creator<UserEmblemInfo>() {
        @Override
        public UserEmblemInfo createFromParcel(Parcel in) {
            return new UserEmblemInfo(in);
        }

        @Override
        public UserEmblemInfo[] newArray(int size) {
            return new UserEmblemInfo[size];
        }
    };
}
