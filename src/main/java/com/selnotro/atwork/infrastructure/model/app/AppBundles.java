/*
 * Holds one entry of an app as Gson parses it from JSON through the @SerializedName keys, and
 * writes it to a Parcel field by field. The access type and install flag carry no @SerializedName
 * key: wrapAppBundleData copies them, with the app id, from the owning App, so they keep their
 * defaults (1 and false) until it runs. Its two string maps go through a private size-prefixed
 * encoding that keeps null apart from empty. As a ShowListItem it gives its bundle id as id and
 * its app id as biz id, and equality rests on the bundle id alone.
 */
package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo;

import java.util.HashMap;
import java.util.Objects;

/**
 * One entry (bundle) of an app: what the user taps to open the app (a light app page, a service
 * account, a native app). Bundles are equal when their bundle ids match.
 */
public class AppBundles implements ShowListItem {

    /**
     * Overwritten by wrap with the owning app's id, whatever the JSON held; getBizId returns it.
     */
    @SerializedName("app_id")
    public String appId = "";

    @SerializedName("id")
    public String mBundleId = "";

    @SerializedName("org_id")
    public String mOrgId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("name")
    public String mBundleName = "";

    @SerializedName("en_name")
    public String mEnName = "";

    @SerializedName("tw_name")
    public String mTwName = "";

    @SerializedName("icon")
    public String mIcon = "";

    @SerializedName("intro")
    public String mIntro = "";

    /**
     * As in App, a null kind after parceling makes isLightAppBundle and isServiceAppBundle false.
     */
    @SerializedName("kind")
    public AppKind mAppKind = AppKind.LightApp;

    /** How many users installed the bundle's app, as the app store lists it (not stored). */
    public transient int mInstallCount = 0;

    @SerializedName("category_id")
    public String mCategoryId = "";

    /** Urls of the entry per platform; the app opens "MOBILE". */
    @SerializedName("access_end_points")
    public HashMap<String, String> mAccessEndPoints = new HashMap<>();

    /** Extra key/values of the bundle. */
    @SerializedName("params")
    public HashMap<String, String> mBundleParams;

    /** Where the bundle's unread count can be fetched. */
    @SerializedName("notice_url")
    public String mNoticeUrl;

    @SerializedName("shortcut")
    public boolean mShortcut = false;

    @SerializedName("hidden")
    public boolean mHidden = false;

    /** Opening the bundle needs the biometric check. */
    @SerializedName("bio_auth_protect")
    public boolean mBioAuthProtect = false;

    /** Copied from the app: -1 not allowed, 0 applying, 1 allowed. */
    public int mAppAccessType = 1;

    /** Copied from the app: the login user installed it. */
    public boolean mIsAppInstalled = false;

    /** A newer version is available. */
    public boolean mNewVersionNotice = false;

    /**
     * Transient, so Gson skips it; the parcel still carries it.
     */
    public transient boolean mSelect = false;

    public AppBundles() {
    }

    /**
     * Reads in the exact order writeToParcel writes; keep both in step when adding a field.
     */
    protected AppBundles(Parcel in) {
        appId = in.readString();
        mBundleId = in.readString();
        mOrgId = in.readString();
        mDomainId = in.readString();
        mBundleName = in.readString();
        mEnName = in.readString();
        mTwName = in.readString();
        mIcon = in.readString();
        mIntro = in.readString();
        String kind = in.readString();
        // The kind travels by enum name, null for none; valueOf throws on a name AppKind lacks.
        mAppKind = kind == null ? null : AppKind.valueOf(kind);
        mCategoryId = in.readString();
        // Each map goes through readMap, so a map written as null comes back null, not empty.
        mAccessEndPoints = readMap(in);
        mBundleParams = readMap(in);
        mNoticeUrl = in.readString();
        mShortcut = in.readInt() != 0;
        mHidden = in.readInt() != 0;
        mBioAuthProtect = in.readInt() != 0;
        mAppAccessType = in.readInt();
        mIsAppInstalled = in.readInt() != 0;
        mNewVersionNotice = in.readInt() != 0;
        mSelect = in.readInt() != 0;
    }

    /**
     * Decodes writeMap's format: a count, then key and value strings in turn. A count of -1 gives
     * null and 0 an empty map; e.g. 1, "MOBILE", url rebuilds a one-entry map.
     */
    private static HashMap<String, String> readMap(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Key is read before value, matching writeMap; a repeated key keeps the last value.
            map.put(in.readString(), in.readString());
        }
        return map;
    }

    /**
     * Writes -1 for a null map so readMap can tell it from an empty one; entries follow in HashMap
     * iteration order, which the reader does not depend on.
     */
    private static void writeMap(Parcel dest, HashMap<String, String> map) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(mBundleId);
        dest.writeString(mOrgId);
        dest.writeString(mDomainId);
        dest.writeString(mBundleName);
        dest.writeString(mEnName);
        dest.writeString(mTwName);
        dest.writeString(mIcon);
        dest.writeString(mIntro);
        dest.writeString(mAppKind == null ? null : mAppKind.name());
        dest.writeString(mCategoryId);
        // Same order as the constructor reads: end points first, then params.
        writeMap(dest, mAccessEndPoints);
        writeMap(dest, mBundleParams);
        dest.writeString(mNoticeUrl);
        dest.writeInt(mShortcut ? 1 : 0);
        dest.writeInt(mHidden ? 1 : 0);
        dest.writeInt(mBioAuthProtect ? 1 : 0);
        dest.writeInt(mAppAccessType);
        dest.writeInt(mIsAppInstalled ? 1 : 0);
        dest.writeInt(mNewVersionNotice ? 1 : 0);
        dest.writeInt(mSelect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppBundles> CREATOR = new Creator<AppBundles>() {
        @Override
        public AppBundles createFromParcel(Parcel in) {
            return new AppBundles(in);
        }

        @Override
        public AppBundles[] newArray(int size) {
            return new AppBundles[size];
        }
    };

    /** Copies what the bundles of an app take from the app itself: ids, access and install state. */
    public static void wrapAppBundleData(App app) {
        // A null app is ignored; released and beta bundles are both filled in.
        if (app == null) {
            return;
        }
        wrap(app, app.mBundles);
        wrap(app, app.mBetaBundles);
    }

    /**
     * The app id, access type and install flag are always overwritten; org and domain ids are
     * filled only when the bundle's own are empty. E.g. a bundle with org "" under an app with org
     * "o1" gets "o1", while one with "o2" keeps "o2".
     */
    private static void wrap(App app, java.util.List<AppBundles> bundles) {
        if (bundles == null) {
            return;
        }
        for (AppBundles bundle : bundles) {
            bundle.appId = app.mAppId;
            if (TextUtils.isEmpty(bundle.mOrgId)) {
                bundle.mOrgId = app.mOrgId;
            }
            if (TextUtils.isEmpty(bundle.mDomainId)) {
                bundle.mDomainId = app.mDomainId;
            }
            bundle.mAppAccessType = app.mAppAccessType;
            bundle.mIsAppInstalled = app.mInstalled;
        }
    }

    public boolean isLightAppBundle() {
        return AppKind.LightApp == mAppKind;
    }

    public boolean isServiceAppBundle() {
        return AppKind.ServiceApp == mAppKind;
    }

    public boolean isNeedBioAuthProtect() {
        return mBioAuthProtect;
    }

    /** The bundle's introduction (it has one text for every language). */
    public String getIntroI18n(Context context) {
        // The context is not used; mIntro is returned as is.
        return mIntro;
    }

    @Override
    public String getTitleI18n(Context context) {
        // Hands the name fields and the context to I18nInfo.getNameI18n; the fields are read when
        // asked, so current values are used.
        return I18nInfo.getNameI18n(context, new I18nInfo() {
            @Override
            public String getStringName() {
                return mBundleName;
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

    @Override
    public String getTitle() {
        return mBundleName;
    }

    @Override
    public String getTitlePinyin() {
        return "";
    }

    @Override
    public String getParticipantTitle() {
        return mBundleName;
    }

    @Override
    public String getAvatar() {
        return mIcon;
    }

    @Override
    public String getId() {
        // The bundle id, while getBizId gives the owning app's id.
        return mBundleId;
    }

    @Override
    public String getBizId() {
        // Holds the JSON's app_id, or "", until wrapAppBundleData sets it from the app.
        return appId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        // Null rather than ""; the phone and online getters below return "" and false, as bundles
        // have neither.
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
        return "";
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getInfo() {
        // The plain intro, the same text getIntroI18n returns.
        return mIntro;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only the bundle id counts, so bundles of different apps with the same id are equal; a
        // subclass instance never equals an AppBundles.
        return Objects.equals(mBundleId, ((AppBundles) o).mBundleId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null id hashes to zero.
        return Objects.hashCode(mBundleId);
    }
}
