/*
 * Holds one discussion member as Gson reads it from the server, and carries it between Android
 * components as a Parcelable. A field whose key is absent from the JSON keeps its default here.
 * The parcel constructor reads the fields in exactly the order writeToParcel writes them, so a
 * field added, removed or moved must change in both places. The role travels as its enum name.
 * Equality and hash use userId alone, so a set or map of members holds one entry per user whatever
 * the other fields say.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One member of a discussion: who, in which role, with which member tags. Two members of one
 * discussion are equal when their user ids match.
 */
public class DiscussionMember implements Parcelable {

    @SerializedName("discussion_id")
    public String discussionId = "";

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("nickname")
    public String nickname = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("role")
    public DiscussionMemberRole role = DiscussionMemberRole.member;

    /** Ids of the member tags (of the discussion template) that this member carries. */
    @SerializedName("tags")
    public List<String> tags = new ArrayList<>();

    /** The member may not speak in the discussion. */
    @SerializedName("chat_banned")
    public boolean chatBanned = false;

    @SerializedName("join_time")
    public long joinTime = 0;

    public DiscussionMember() {
    }

    public DiscussionMember(String discussionId, String userId, String domainId) {
        this.discussionId = discussionId;
        this.userId = userId;
        this.domainId = domainId;
    }

    protected DiscussionMember(Parcel in) {
        discussionId = in.readString();
        userId = in.readString();
        domainId = in.readString();
        name = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        String roleName = in.readString();
        // A null role written by writeToParcel comes back as null, not as the member default. Enum
        // valueOf throws IllegalArgumentException on a name that no constant has, whereas
        // DiscussionMemberRole.parse would fall back to member.
        role = roleName == null ? null : DiscussionMemberRole.valueOf(roleName);
        tags = in.createStringArrayList();
        chatBanned = in.readInt() != 0;
        joinTime = in.readLong();
    }

    /**
     * The user id serves as the member's id, the same value that equals and hashCode compare.
     */
    public String getId() {
        return userId;
    }

    public boolean isOwner() {
        return DiscussionMemberRole.owner == role;
    }

    public boolean isAdmin() {
        return DiscussionMemberRole.admin == role;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discussionId);
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(avatar);
        // Writes the enum name, or null when there is no role; the parcel constructor maps it back
        // with valueOf.
        dest.writeString(role == null ? null : role.name());
        dest.writeStringList(tags);
        dest.writeInt(chatBanned ? 1 : 0);
        dest.writeLong(joinTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscussionMember> CREATOR = new Creator<DiscussionMember>() {
        @Override
        public DiscussionMember createFromParcel(Parcel in) {
            return new DiscussionMember(in);
        }

        @Override
        public DiscussionMember[] newArray(int size) {
            return new DiscussionMember[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only userId counts, so two members with the same user id but different discussions,
        // roles or tags are equal; the getClass check keeps a subclass instance from ever
        // equalling a plain DiscussionMember.
        return Objects.equals(userId, ((DiscussionMember) o).userId);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals; a null userId hashes to 0.
        return Objects.hashCode(userId);
    }
}
