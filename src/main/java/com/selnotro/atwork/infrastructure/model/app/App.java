/*
 * Holds one app as Gson parses it from JSON through the @SerializedName keys, and writes it to a
 * Parcel field by field. Its bundles come in two lists, released and beta, and
 * AppBundles.wrapAppBundleData copies the app's id, org, domain, access type and install flag into
 * each bundle of both. As a ShowListItem it shows its name, avatar and intro and keeps a selection
 * flag that only the parcel carries. getMainBundle and getBundle search the released bundles only,
 * and equality rests on the app id alone.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An app of the app store: its profile, bundles (entries), widgets and the login user's access to
 * it. Apps are equal when their app ids match.
 */
public class App implements ShowListItem {

    /** Settings of the app as a whole. */
    public static class GeneralSettings implements Parcelable {
        /** Applying for access needs a reason. */
        @SerializedName("need_application_reason")
        public boolean needApplicationReason = false;

        public GeneralSettings() {
        }

        /**
         * Reads the single flag as an int, matching writeToParcel below: any non-zero value is
         * true.
         */
        protected GeneralSettings(Parcel in) {
            needApplicationReason = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(needApplicationReason ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android needs this public static CREATOR to rebuild the settings, as readParcelable does
         * in the App constructor.
         */
        public static final Creator<GeneralSettings> CREATOR = new Creator<GeneralSettings>() {
            @Override
            public GeneralSettings createFromParcel(Parcel in) {
                return new GeneralSettings(in);
            }

            @Override
            public GeneralSettings[] newArray(int size) {
                return new GeneralSettings[size];
            }
        };
    }

    /**
     * The app's identity: equals and hashCode use only this id, so changing it while the app is in
     * a hash set or is a map key makes it unreachable there.
     */
    @SerializedName("id")
    public String mAppId = "";

    @SerializedName("domain_id")
    public String mDomainId = "";

    @SerializedName("org_id")
    public String mOrgId = "";

    @SerializedName("owner_id")
    public String mOwnerId = "";

    @SerializedName("name")
    public String mAppName = "";

    @SerializedName("en_name")
    public String mEnName = "";

    @SerializedName("tw_name")
    public String mTwName = "";

    @SerializedName("avatar")
    public String mAvatar = "";

    @SerializedName("intro")
    public String mAppIntro = "";

    @SerializedName("en_intro")
    public String mEnIntro = "";

    @SerializedName("tw_intro")
    public String mTwIntro = "";

    /**
     * Comparisons use ==, so a null kind, which parceling can produce, makes isServiceApp and
     * supportLightNotice false instead of throwing.
     */
    @SerializedName("kind")
    public AppKind mAppKind = AppKind.LightApp;

    /**
     * Order matters: the first entry is the main bundle returned by getMainBundle.
     */
    @SerializedName("bundles")
    public List<AppBundles> mBundles = new ArrayList<>();

    /** Bundles in beta, offered instead of the released ones to beta users. */
    @SerializedName("beta_bundles")
    public List<AppBundles> mBetaBundles = new ArrayList<>();

    @SerializedName("widgets")
    public List<AppWidgets> mAppWidgets = new ArrayList<>();

    /** Set when the app is shown as a shortcut in the "me" page; null otherwise. */
    @SerializedName("shortcut")
    public Boolean mShortcut;

    @SerializedName("robot")
    public boolean mIsRobot = false;

    /** The app stands for a bot model (an AI assistant). */
    @SerializedName("bot_model_bound")
    public boolean mBotModelBound = false;

    /** 1: hidden from the app store; -1: left out of the app picker; 0: shown. */
    @SerializedName("hide_mode")
    public int mHideMode = 0;

    /** 1: a component of another app, not shown on its own. */
    @SerializedName("component_mode")
    public int mComponentMode = 0;

    /** Pushes of the app are folded into one notification. */
    @SerializedName("push_collapsed")
    public boolean mPushCollapsed = false;

    @SerializedName("show_in_market")
    public boolean mShowInMarket = true;

    /** The login user may use the app (access granted or not needed). */
    @SerializedName("accessable")
    public boolean mAccessable = true;

    /** -1 not allowed, 0 applying, 1 allowed. */
    @SerializedName("access_type")
    public int mAppAccessType = 1;

    /**
     * Copied onto each bundle of both lists as mIsAppInstalled by AppBundles.wrapAppBundleData.
     */
    @SerializedName("installed")
    public boolean mInstalled = false;

    @SerializedName("install_count")
    public int mInstallCount = 0;

    @SerializedName("general_settings")
    public GeneralSettings generalSettings;

    /**
     * Transient, so Gson skips it; it is still written last to the parcel, so a selection survives
     * parceling.
     */
    public transient boolean mSelect = false;

    public App() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must go at the same position in the other, or every later read shifts.
     */
    protected App(Parcel in) {
        mAppId = in.readString();
        mDomainId = in.readString();
        mOrgId = in.readString();
        mOwnerId = in.readString();
        mAppName = in.readString();
        mEnName = in.readString();
        mTwName = in.readString();
        mAvatar = in.readString();
        mAppIntro = in.readString();
        mEnIntro = in.readString();
        mTwIntro = in.readString();
        String kind = in.readString();
        // The kind travels by enum name, with null as a null string; valueOf throws on a name this
        // AppKind lacks.
        mAppKind = kind == null ? null : AppKind.valueOf(kind);
        // createTypedArrayList gives null for a list written as null, so the list fields can be
        // null after parceling even though they start empty.
        mBundles = in.createTypedArrayList(AppBundles.CREATOR);
        mBetaBundles = in.createTypedArrayList(AppBundles.CREATOR);
        mAppWidgets = in.createTypedArrayList(AppWidgets.CREATOR);
        int shortcut = in.readInt();
        // Decodes the three states of mShortcut: -1 null, 1 true, 0 false. For example FALSE is
        // written as 0, and 0 is neither below 0 nor 1, so it reads back as FALSE.
        mShortcut = shortcut < 0 ? null : shortcut == 1;
        mIsRobot = in.readInt() != 0;
        mBotModelBound = in.readInt() != 0;
        mHideMode = in.readInt();
        mComponentMode = in.readInt();
        mPushCollapsed = in.readInt() != 0;
        mShowInMarket = in.readInt() != 0;
        mAccessable = in.readInt() != 0;
        mAppAccessType = in.readInt();
        mInstalled = in.readInt() != 0;
        mInstallCount = in.readInt();
        // Null when null was written, so generalSettings may be null after parceling.
        generalSettings = in.readParcelable(GeneralSettings.class.getClassLoader());
        mSelect = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
        dest.writeString(mDomainId);
        dest.writeString(mOrgId);
        dest.writeString(mOwnerId);
        dest.writeString(mAppName);
        dest.writeString(mEnName);
        dest.writeString(mTwName);
        dest.writeString(mAvatar);
        dest.writeString(mAppIntro);
        dest.writeString(mEnIntro);
        dest.writeString(mTwIntro);
        dest.writeString(mAppKind == null ? null : mAppKind.name());
        dest.writeTypedList(mBundles);
        dest.writeTypedList(mBetaBundles);
        dest.writeTypedList(mAppWidgets);
        // A nullable Boolean cannot go through writeInt as is, so null is encoded as -1; the
        // constructor decodes it.
        dest.writeInt(mShortcut == null ? -1 : (mShortcut ? 1 : 0));
        dest.writeInt(mIsRobot ? 1 : 0);
        dest.writeInt(mBotModelBound ? 1 : 0);
        dest.writeInt(mHideMode);
        dest.writeInt(mComponentMode);
        dest.writeInt(mPushCollapsed ? 1 : 0);
        dest.writeInt(mShowInMarket ? 1 : 0);
        dest.writeInt(mAccessable ? 1 : 0);
        dest.writeInt(mAppAccessType);
        dest.writeInt(mInstalled ? 1 : 0);
        dest.writeInt(mInstallCount);
        dest.writeParcelable(generalSettings, flags);
        dest.writeInt(mSelect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    public String getOwnerId() {
        return mOwnerId;
    }

    /** The first bundle: the one opened when the app itself is tapped. */
    public AppBundles getMainBundle() {
        // Null when there are no released bundles; beta bundles are not considered here.
        if (mBundles == null || mBundles.isEmpty()) {
            return null;
        }
        return mBundles.get(0);
    }

    public AppBundles getBundle(String bundleId) {
        // A null id gives null rather than throwing; bundles whose own id is null never match,
        // since equals is called on the argument.
        if (mBundles == null || bundleId == null) {
            return null;
        }
        // Linear scan over the released bundles only; if ids repeat, the first match wins.
        for (AppBundles bundle : mBundles) {
            if (bundleId.equals(bundle.mBundleId)) {
                return bundle;
            }
        }
        return null;
    }

    public boolean isServiceApp() {
        return AppKind.ServiceApp == mAppKind;
    }

    public boolean isShortCut() {
        // A null mShortcut counts as false.
        return Boolean.TRUE.equals(mShortcut);
    }

    public boolean isShowInMarket() {
        // Both must hold: hide mode 1 hides the app even with mShowInMarket true, while -1 still
        // passes. E.g. mShowInMarket true and mHideMode -1 give true.
        return mShowInMarket && mHideMode != 1;
    }

    /** Light apps whose bundles can report an unread count. */
    public boolean supportLightNotice() {
        // Only light apps qualify; a null or empty bundle list gives false.
        if (AppKind.LightApp != mAppKind || mBundles == null) {
            return false;
        }
        for (AppBundles bundle : mBundles) {
            // TextUtils.isEmpty treats null and "" alike, so one bundle with any non-empty notice
            // url is enough.
            if (!TextUtils.isEmpty(bundle.mNoticeUrl)) {
                return true;
            }
        }
        return false;
    }

    public String getAppIntroI18n(Context context) {
        // Hands the three intro fields and the context to I18nInfo.getNameI18n; the anonymous
        // I18nInfo reads the fields when asked, so it sees their current values.
        return I18nInfo.getNameI18n(context, new I18nInfo() {
            @Override
            public String getStringName() {
                return mAppIntro;
            }

            @Override
            public String getStringEnName() {
                return mEnIntro;
            }

            @Override
            public String getStringTwName() {
                return mTwIntro;
            }
        });
    }

    @Override
    public String getTitleI18n(Context context) {
        // Same scheme as getAppIntroI18n over the name fields; getTitle and getParticipantTitle
        // return only the plain name.
        return I18nInfo.getNameI18n(context, new I18nInfo() {
            @Override
            public String getStringName() {
                return mAppName;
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
        return mAppName;
    }

    /**
     * Apps keep no pinyin, phone or online state, so these getters return "" or false.
     */
    @Override
    public String getTitlePinyin() {
        return "";
    }

    @Override
    public String getParticipantTitle() {
        return mAppName;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getId() {
        return mAppId;
    }

    @Override
    public String getBizId() {
        // Same as getId here; AppBundles returns its app id from getBizId too, so both lead back
        // to the app.
        return mAppId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public String getStatus() {
        // Null rather than "", so callers must handle null.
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
        // The plain intro, not the one getAppIntroI18n picks.
        return mAppIntro;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals an App; two apps
        // with null ids are equal.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(mAppId, ((App) o).mAppId);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the app id; a null id hashes to zero.
        return Objects.hashCode(mAppId);
    }
}
