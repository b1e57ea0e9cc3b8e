/*
 * Models a group chat that is read from JSON by its Gson names, passed between components as a
 * Parcel, and shown in lists through ShowListItem. Role checks all go through findMember, which
 * scans mMemberList. isOwner also accepts the mOwner field. The "You" variants first fetch the
 * login user id from LoginUserInfo and then call these same checks. Member lists are
 * CopyOnWriteArrayLists, whose iterators walk a snapshot, so a scan is not disturbed if members
 * change while it runs.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group chat: its profile, members and template. Two discussions are equal when their ids match.
 */
public class Discussion implements ShowListItem {

    @SerializedName("id")
    public String mDiscussionId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("name")
    public String mName = "";

    @SerializedName("pinyin")
    public String mPinyin = "";

    @SerializedName("avatar")
    public String mAvatar = "";

    @SerializedName("intro")
    public String mIntro = "";

    @SerializedName("notice")
    public String mNotice = "";

    @SerializedName("owner")
    public String mOwner = "";

    @SerializedName("org_id")
    public String mOrgId = "";

    /**
     * Can be null after unparcelling when a null type was written.
     */
    @SerializedName("type")
    public DiscussionType mType = DiscussionType.NORMAL;

    @SerializedName("create_time")
    public long mCreateTime = 0;

    /** When the group notice was last changed. */
    @SerializedName("notice_time")
    public long mNoticeTime = 0;

    /** Only the owner may add members. */
    @SerializedName("only_owner_add")
    public boolean mOnlyOwnerAdd = false;

    /** Nobody but the owner and admins may speak. */
    @SerializedName("all_chat_banned")
    public boolean mAllChatBanned = false;

    /**
     * Iteration works on a snapshot, so findMember can run while another thread adds or removes
     * members.
     */
    @SerializedName("members")
    public CopyOnWriteArrayList<DiscussionMember> mMemberList = new CopyOnWriteArrayList<>();

    /** The members as contacts (users), filled in when the members' profiles are loaded. */
    public transient List<ShowListItem> mMemberContactList = new CopyOnWriteArrayList<>();

    @SerializedName("template")
    public DiscussionTemplate discussionTemplate = new DiscussionTemplate();

    /**
     * Selection state for list screens; it is transient, so Gson skips it, but it is still written
     * to parcels.
     */
    public transient boolean mSelect = false;

    public Discussion() {
    }

    protected Discussion(Parcel in) {
        mDiscussionId = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
        mPinyin = in.readString();
        mAvatar = in.readString();
        mIntro = in.readString();
        mNotice = in.readString();
        mOwner = in.readString();
        mOrgId = in.readString();
        String typeName = in.readString();
        // The enum travels by name; a null name stays null, and valueOf throws
        // IllegalArgumentException for a name that is no DiscussionType constant.
        mType = typeName == null ? null : DiscussionType.valueOf(typeName);
        mCreateTime = in.readLong();
        mOnlyOwnerAdd = in.readInt() != 0;
        mAllChatBanned = in.readInt() != 0;
        mMemberList = new CopyOnWriteArrayList<>(in.createTypedArrayList(DiscussionMember.CREATOR));
        List<ShowListItem> contacts = new ArrayList<>();
        // readList needs a class loader to rebuild the contact items; the result is copied into a
        // CopyOnWriteArrayList to match the field's usual type.
        in.readList(contacts, ShowListItem.class.getClassLoader());
        mMemberContactList = new CopyOnWriteArrayList<>(contacts);
        discussionTemplate = in.readParcelable(DiscussionTemplate.class.getClassLoader());
        mSelect = in.readInt() != 0;
        // Read last because writeToParcel writes it last, after mSelect.
        mNoticeTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDiscussionId);
        dest.writeString(mDomainId);
        dest.writeString(mName);
        dest.writeString(mPinyin);
        dest.writeString(mAvatar);
        dest.writeString(mIntro);
        dest.writeString(mNotice);
        dest.writeString(mOwner);
        dest.writeString(mOrgId);
        // Written as the constant's name so the reader can rebuild it with valueOf.
        dest.writeString(mType == null ? null : mType.name());
        dest.writeLong(mCreateTime);
        dest.writeInt(mOnlyOwnerAdd ? 1 : 0);
        dest.writeInt(mAllChatBanned ? 1 : 0);
        // Typed list here, matching createTypedArrayList with DiscussionMember.CREATOR on the read
        // side.
        dest.writeTypedList(mMemberList);
        dest.writeList(mMemberContactList);
        dest.writeParcelable(discussionTemplate, flags);
        dest.writeInt(mSelect ? 1 : 0);
        dest.writeLong(mNoticeTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel in) {
            return new Discussion(in);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };

    public String getOrgId() {
        return mOrgId;
    }

    /** The organisation code the discussion belongs to; null for a discussion of no organisation. */
    public String getOrgCodeCompatible() {
        // Turns "" and null into null, e.g. mOrgId "" gives null and "org1" gives "org1".
        return TextUtils.isEmpty(mOrgId) ? null : mOrgId;
    }

    /** Made for an organisation (or by the system) rather than by users. */
    public boolean isInternalDiscussion() {
        return DiscussionType.INTERNAL_ORG == mType || DiscussionType.SYSTEM == mType;
    }

    public DiscussionMember findMember(String userId) {
        // A null id or list yields null rather than failing.
        if (userId == null || mMemberList == null) {
            return null;
        }
        for (DiscussionMember member : mMemberList) {
            // Calls equals on the argument, so a member whose userId is null never matches and
            // never throws.
            if (userId.equals(member.userId)) {
                return member;
            }
        }
        return null;
    }

    public boolean isOwner(String userId) {
        // A null or empty id is never the owner.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // Either the mOwner field or the member's own flag makes the user owner; mOwner is checked
        // first and needs no list scan.
        if (userId.equals(mOwner)) {
            return true;
        }
        DiscussionMember member = findMember(userId);
        return member != null && member.isOwner();
    }

    public boolean isAdmin(String userId) {
        // findMember handles a null id, so no check is needed here.
        DiscussionMember member = findMember(userId);
        return member != null && member.isAdmin();
    }

    public boolean isYouOwner(Context context) {
        return isOwner(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public boolean isYouAdmin(Context context) {
        return isAdmin(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** The owner and admins may always speak; others not while everyone or they are banned. */
    public boolean isYouChatBanned(Context context) {
        String me = LoginUserInfo.getInstance().getLoginUserId(context);
        // The exemption comes first, so with mAllChatBanned true an admin still gets false.
        if (isOwner(me) || isAdmin(me)) {
            return false;
        }
        if (mAllChatBanned) {
            return true;
        }
        DiscussionMember member = findMember(me);
        // A user missing from the member list is not banned by a per-member flag, only by
        // mAllChatBanned above.
        return member != null && member.chatBanned;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getTitlePinyin() {
        // Lowercases the pinyin for case-insensitive sorting and search; a null pinyin gives "".
        return mPinyin == null ? "" : mPinyin.toLowerCase();
    }

    @Override
    public String getTitleI18n(Context context) {
        return mName;
    }

    @Override
    public String getParticipantTitle() {
        return mName;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mDiscussionId;
    }

    @Override
    public String getBizId() {
        return mDiscussionId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        // Discussions have no status; callers get null.
        return null;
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
        // Discussions have no phone number; an empty string is returned instead of null.
        return "";
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getInfo() {
        return mIntro;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain Discussion; only
        // the id is compared.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(mDiscussionId, ((Discussion) o).mDiscussionId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals; a null id hashes to 0.
        return Objects.hashCode(mDiscussionId);
    }
}
