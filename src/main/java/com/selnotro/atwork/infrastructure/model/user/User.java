/*
 * Represents a contact as Gson parses it from the server and as it moves between Android
 * components as a Parcelable, and serves it to lists through ShowListItem. Display names are
 * chosen in layers: getShowName takes the first non-empty of alias, name and username, getTitle
 * puts a remark from the static sNameProvider ahead of that, and getTitleI18n puts an English or
 * Traditional Chinese name ahead of it for matching locales. The Parcel constructor and
 * writeToParcel share one field order, including the transient selection and online flags.
 * Equality and hashing rest on mUserId alone.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.Locale;
import java.util.Objects;

/**
 * A user (contact) as the server sends it and the app keeps it.
 * Two users are equal when their user ids match.
 */
public class User implements ShowListItem {

    /**
     * Supplies the names that the login user gave to other users (remarks). Registered by the
     * module that keeps those remarks; while none is registered, no name is supplied.
     */
    public interface NameProvider {
        String getName(String userId);

        String getNamePinyin(String userId);
    }

    /**
     * A single provider shared by every User; it is set from outside this class and read by the
     * static lookups below.
     */
    public static NameProvider sNameProvider;

    @SerializedName("user_id")
    public String mUserId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("username")
    public String mUsername = "";

    @SerializedName("name")
    public String mName = "";

    @SerializedName("nickname")
    public String mNickname = "";

    @SerializedName("alias")
    public String mAlias = "";

    @SerializedName("en_name")
    public String mEnName = "";

    @SerializedName("tw_name")
    public String mTwName = "";

    @SerializedName("account_name")
    public String mAccountName = "";

    @SerializedName("pinyin")
    public String mPinyin = "";

    @SerializedName("initial")
    public String mInitial = "";

    @SerializedName("avatar")
    public String mAvatar = "";

    @SerializedName("phone")
    public String mPhone = "";

    @SerializedName("email")
    public String mEmail = "";

    @SerializedName("gender")
    public String mGender = "";

    /**
     * Defaults to -1, not 0, when the JSON has no birthday.
     */
    @SerializedName("birthday")
    public long mBirthday = -1;

    @SerializedName("signature")
    public String mSignature = "";

    @SerializedName("status")
    public String mStatus = "";

    @SerializedName("cloud_auth_enabled")
    public boolean mCloudAuthEnabled = false;

    @SerializedName("cloud_auth_avatar")
    public String mCloudAuthAvatar = "";

    @SerializedName("biological_auth_enable")
    public boolean biologicalAuthEnable = false;

    /**
     * Starts as an empty emblem, but the JSON or the Parcel can replace it with null, which
     * getEmblemSmallIcon checks for.
     */
    @SerializedName("emblem")
    public UserEmblemInfo mUserEmblemInfo = new UserEmblemInfo();

    /** The "file transfer" pseudo contact (sending files to oneself). */
    public boolean mFileTransfer = false;

    /**
     * transient makes Gson skip this field, yet writeToParcel still carries it, so the selection
     * survives being passed between screens.
     */
    public transient boolean mSelect = false;

    /**
     * Like mSelect, this is never read from JSON but is kept across a Parcel.
     */
    public transient boolean mOnline = false;

    /**
     * With a no-arg constructor, Gson builds the object through it, so the field defaults above
     * apply to keys missing from the JSON.
     */
    public User() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; the long, the int-coded booleans and the
     * parcelable must line up one for one.
     */
    protected User(Parcel in) {
        mUserId = in.readString();
        mDomainId = in.readString();
        mUsername = in.readString();
        mName = in.readString();
        mNickname = in.readString();
        mAlias = in.readString();
        mEnName = in.readString();
        mTwName = in.readString();
        mAccountName = in.readString();
        mPinyin = in.readString();
        mInitial = in.readString();
        mAvatar = in.readString();
        mPhone = in.readString();
        mEmail = in.readString();
        mGender = in.readString();
        mBirthday = in.readLong();
        mSignature = in.readString();
        mStatus = in.readString();
        mCloudAuthEnabled = in.readInt() != 0;
        mCloudAuthAvatar = in.readString();
        biologicalAuthEnable = in.readInt() != 0;
        // Passing UserEmblemInfo's class loader lets the Parcel find that class's CREATOR; a null
        // written emblem comes back as null.
        mUserEmblemInfo = in.readParcelable(UserEmblemInfo.class.getClassLoader());
        mFileTransfer = in.readInt() != 0;
        mSelect = in.readInt() != 0;
        mOnline = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserId);
        dest.writeString(mDomainId);
        dest.writeString(mUsername);
        dest.writeString(mName);
        dest.writeString(mNickname);
        dest.writeString(mAlias);
        dest.writeString(mEnName);
        dest.writeString(mTwName);
        dest.writeString(mAccountName);
        dest.writeString(mPinyin);
        dest.writeString(mInitial);
        dest.writeString(mAvatar);
        dest.writeString(mPhone);
        dest.writeString(mEmail);
        dest.writeString(mGender);
        dest.writeLong(mBirthday);
        dest.writeString(mSignature);
        dest.writeString(mStatus);
        dest.writeInt(mCloudAuthEnabled ? 1 : 0);
        dest.writeString(mCloudAuthAvatar);
        dest.writeInt(biologicalAuthEnable ? 1 : 0);
        dest.writeParcelable(mUserEmblemInfo, flags);
        dest.writeInt(mFileTransfer ? 1 : 0);
        dest.writeInt(mSelect ? 1 : 0);
        dest.writeInt(mOnline ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /** Whether userId is the logged-in user. */
    public static boolean isYou(Context context, String userId) {
        // An empty or null id returns false before the lookup, so it never matches an empty login
        // id.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** A user whose account was created but never activated has the status "uninitialized". */
    public static boolean isInitialized(String status) {
        // Case-insensitive, so "UNINITIALIZED" also counts; a null status counts as initialized,
        // since equalsIgnoreCase(null) is false.
        return !"uninitialized".equalsIgnoreCase(status);
    }

    /** The name the login user gave this user, or null. */
    public static String getNameFromProvider(String userId) {
        // Copying the static field into a local means a reset to null between the check and the
        // call cannot throw a NullPointerException.
        NameProvider provider = sNameProvider;
        return provider == null ? null : provider.getName(userId);
    }

    public static String getNamePinyinFromProvider(String userId) {
        NameProvider provider = sNameProvider;
        return provider == null ? null : provider.getNamePinyin(userId);
    }

    /** The first non-empty of alias, name and username. */
    public String getShowName() {
        if (!TextUtils.isEmpty(mAlias)) {
            return mAlias;
        }
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        }
        // Returned even when empty; the result is null only if mUsername itself was set to null.
        return mUsername;
    }

    public String getEmblemSmallIcon() {
        return mUserEmblemInfo == null ? null : mUserEmblemInfo.emblemIcon;
    }

    /** The remark the login user gave this user wins over the user's own names. */
    @Override
    public String getTitle() {
        // An empty remark falls through, so a remark cleared to "" shows the user's own name
        // again.
        String remark = getNameFromProvider(mUserId);
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        String pinyin = getNamePinyinFromProvider(mUserId);
        if (!TextUtils.isEmpty(pinyin)) {
            return pinyin;
        }
        // A remark's pinyin is returned as given, while the user's own pinyin is lowercased with
        // the default locale, for example "AbcDef" becomes "abcdef"; a null pinyin gives "".
        return mPinyin == null ? "" : mPinyin.toLowerCase(Locale.getDefault());
    }

    /** Traditional and English names are used when set, for those locales. */
    @Override
    public String getTitleI18n(Context context) {
        // Uses the context's configured locale and falls back to the device default when there is
        // no context.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        // English matches by language only, so en-US and en-GB both pick mEnName, and English is
        // checked before Traditional Chinese.
        if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) && !TextUtils.isEmpty(mEnName)) {
            return mEnName;
        }
        // Matches by country only, so any locale whose country is TW picks mTwName whatever its
        // language.
        if (Locale.TRADITIONAL_CHINESE.getCountry().equals(locale.getCountry()) && !TextUtils.isEmpty(mTwName)) {
            return mTwName;
        }
        return getShowName();
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getBizId() {
        // The business id is the user id as well.
        return mUserId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        return mStatus;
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
        return mPhone;
    }

    @Override
    public boolean isOnline() {
        return mOnline;
    }

    @Override
    public String getInfo() {
        return mSignature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two users with the same id are equal even when their names, avatars or selection differ.
        return Objects.equals(mUserId, ((User) o).mUserId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mUserId);
    }
}
