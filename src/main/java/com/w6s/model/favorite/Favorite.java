/*
 * Holds one saved message as Gson reads it from JSON and moves it between Android components
 * through a Parcel. The message itself sits in a transient field, so Gson neither reads nor writes
 * it; it is attached later through setDataMessage, which also fills an empty type from the
 * message's body type. The Parcel constructor and writeToParcel handle the same fields in the same
 * order, with the message last as a Serializable. Equality and hashing rest on the id alone, so
 * hash-based collections treat a reloaded copy as the same favorite.
 */
package com.w6s.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A message the user saved: the message itself, where it came from and the user's tags. Two
 * favorites are the same favorite when their ids are equal.
 */
public class Favorite implements Parcelable {

    @SerializedName("id")
    private String favoriteId = "";

    /**
     * The saved message's body type ("TEXT", "IMAGE", ...), used to filter favorites by kind.
     */
    @SerializedName("type")
    private String type = "";

    @SerializedName("tags")
    private List<String> tags = new ArrayList<>();

    /**
     * The conversation the message was saved from.
     */
    @SerializedName("source_id")
    private String sourceId = "";

    @SerializedName("source_type")
    private String sourceType = "";

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("update_time")
    private long updateTime;

    /**
     * Transient, so Gson skips it; it travels only through Parcels, where it is written as a
     * Serializable.
     */
    private transient ChatPostMessage dataMessage;

    public Favorite() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field to one side
     * without the other shifts every later read.
     */
    protected Favorite(Parcel in) {
        favoriteId = in.readString();
        type = in.readString();
        // readStringList only fills the list it is given, so a fresh list must exist before the
        // call.
        tags = new ArrayList<>();
        in.readStringList(tags);
        sourceId = in.readString();
        sourceType = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        dataMessage = (ChatPostMessage) in.readSerializable();
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        // A null argument becomes an empty list, so getTags() does not return null after this
        // setter runs.
        this.tags = tags == null ? new ArrayList<>() : tags;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ChatPostMessage getDataMessage() {
        return dataMessage;
    }

    /**
     * Also takes the favorite's kind from the message's body type.
     */
    public void setDataMessage(ChatPostMessage dataMessage) {
        this.dataMessage = dataMessage;
        // Fills type only when it is null or empty, so a type read from JSON wins: type "" takes
        // mBodyType.stringValue(), while type "TEXT" stays "TEXT" whatever the message holds.
        if (dataMessage != null && (type == null || type.isEmpty())) {
            type = dataMessage.mBodyType.stringValue();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Favorite)) {
            return false;
        }
        String otherId = ((Favorite) other).favoriteId;
        // Null-aware comparison: two favorites whose ids are both null are equal, and hashCode
        // maps a null id to 0 to agree with that.
        return favoriteId == null ? otherId == null : favoriteId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return favoriteId == null ? 0 : favoriteId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(favoriteId);
        dest.writeString(type);
        dest.writeStringList(tags);
        dest.writeString(sourceId);
        dest.writeString(sourceType);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeSerializable(dataMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
