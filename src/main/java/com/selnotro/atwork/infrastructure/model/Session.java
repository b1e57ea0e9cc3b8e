package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * One item of the chat session list: who the chat is with, its last message and its unread
 * messages. Two sessions are equal when their identifiers match.
 */
public class Session implements ShowListItem {

    /** Where tapping the session leads. */
    public enum EntryType {
        To_Chat_Detail,
        To_K9Email
    }

    @SerializedName("identifier")
    public String identifier = "";

    @SerializedName("type")
    public SessionType type = SessionType.User;

    @SerializedName("name")
    public String name = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("org_id")
    public String orgId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("entry_type")
    public EntryType entryType = EntryType.To_Chat_Detail;

    @SerializedName("last_message_id")
    public String lastMessageId = "";

    @SerializedName("last_message_text")
    public String lastMessageText = "";

    @SerializedName("last_timestamp")
    public long lastTimestamp = 0;

    @SerializedName("top")
    public boolean top = false;

    @SerializedName("status")
    public String status = "";

    /** Ids of the messages not read yet; a random id stands for an unread item without a message. */
    @SerializedName("unread_message_ids")
    public Set<String> unreadMessageIdSet = Collections.synchronizedSet(new LinkedHashSet<>());

    /** The unsent rich text draft of the chat (title and content blocks as JSON); null when none. */
    @SerializedName("rich_draft")
    public String richDraft;

    public transient boolean mSelect = false;

    public Session() {
    }

    public Session(String identifier, SessionType type) {
        this.identifier = identifier;
        this.type = type;
    }

    protected Session(Parcel in) {
        identifier = in.readString();
        String typeName = in.readString();
        type = typeName == null ? null : SessionType.valueOf(typeName);
        name = in.readString();
        avatar = in.readString();
        orgId = in.readString();
        mDomainId = in.readString();
        String entryName = in.readString();
        entryType = entryName == null ? null : EntryType.valueOf(entryName);
        lastMessageId = in.readString();
        lastMessageText = in.readString();
        lastTimestamp = in.readLong();
        top = in.readInt() != 0;
        status = in.readString();
        int unreadCount = in.readInt();
        for (int i = 0; i < unreadCount; i++) {
            unreadMessageIdSet.add(in.readString());
        }
        mSelect = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(orgId);
        dest.writeString(mDomainId);
        dest.writeString(entryType == null ? null : entryType.name());
        dest.writeString(lastMessageId);
        dest.writeString(lastMessageText);
        dest.writeLong(lastTimestamp);
        dest.writeInt(top ? 1 : 0);
        dest.writeString(status);
        synchronized (unreadMessageIdSet) {
            dest.writeInt(unreadMessageIdSet.size());
            for (String id : unreadMessageIdSet) {
                dest.writeString(id);
            }
        }
        dest.writeInt(mSelect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    public boolean isUserType() {
        return SessionType.User == type;
    }

    public boolean isDiscussionType() {
        return SessionType.Discussion == type;
    }

    public boolean isChannelType() {
        return SessionType.Channel == type;
    }

    public boolean isAppType() {
        return type != null && type.isApp();
    }

    public boolean isUnread() {
        return !unreadMessageIdSet.isEmpty();
    }

    public int getUnread() {
        return unreadMessageIdSet.size();
    }

    public void addUnread(String messageId) {
        unreadMessageIdSet.add(messageId);
    }

    /** Marks the session unread by one item that has no message id of its own. */
    public void addRandomUnread() {
        unreadMessageIdSet.add(UUID.randomUUID().toString());
    }

    public void removeUnread(String messageId) {
        unreadMessageIdSet.remove(messageId);
    }

    public void clearUnread() {
        unreadMessageIdSet.clear();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitlePinyin() {
        return "";
    }

    @Override
    public String getTitleI18n(Context context) {
        return name;
    }

    @Override
    public String getParticipantTitle() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getId() {
        return identifier;
    }

    @Override
    public String getBizId() {
        return identifier;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    @Override
    public String getPhone() {
        return "";
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getInfo() {
        return lastMessageText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(identifier, ((Session) o).identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(identifier);
    }
}
