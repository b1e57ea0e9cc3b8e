/*
 * Stores settings of the logged-in user as key-value pairs in a preferences file named after that
 * user's id. Every getter and setter finds the file again through getPersonalSpName(Context),
 * which reads the id from LoginUserStore, so one shared instance follows whichever user is logged
 * in at the time of the call. Values are read and written through PreferencesUtils. Some keys take
 * a suffix, such as a permission name or owner code, so that one setting holds a separate value
 * per item. Subclasses reuse the file lookup and the lock for their own singletons.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Settings of the logged-in user, kept in a preferences file of that user's own.
 */
public class PersonalShareInfo {

    /**
     * Guards lazy creation of this singleton and of the FavoriteShareInfo and OrgPersonalShareInfo
     * singletons, which lock on this same object, so each instance is created once.
     */
    protected static final Object sLock = new Object();

    /**
     * Holds the base-class instance only; each subclass keeps its own static field and
     * getInstance, so PersonalShareInfo.getInstance() never returns a subclass.
     */
    private static PersonalShareInfo sInstance = null;

    private static final String KEY_CURRENT_ORG = "KEY_CURRENT_ORG";
    private static final String KEY_USER_CURRENT_ORG_NAME = "KEY_USER_CURRENT_ORG_NAME";
    private static final String KEY_USER_CLASSIFIED_LEVEL = "KEY_USER_CLASSIFIED_LEVEL";
    /**
     * Prefix only: permissionKey appends an optional scene and the permission name, hence the
     * trailing underscore.
     */
    private static final String KEY_SYSTEM_PERMISSION_REQUEST_TIME = "KEY_SYSTEM_PERMISSION_REQUEST_TIME_";
    private static final String KEY_DOC_TRANSFER_NOTICE = "KEY_DOC_TRANSFER_NOTICE";
    /**
     * Prefix only: the owner code is appended, giving one flag per owner, e.g. owner "a1" uses the
     * key KEY_DOC_CUSTOMER_VOLUME_ENABLE_a1.
     */
    private static final String KEY_DOC_CUSTOMER_VOLUME_ENABLE = "KEY_DOC_CUSTOMER_VOLUME_ENABLE_";
    private static final String KEY_VOIP_SCOPE_PERMISSION = "KEY_VOIP_SCOPE_PERMISSION";
    private static final String KEY_MULTI_AUTH_PERIOD = "KEY_MULTI_AUTH_PERIOD";
    private static final String KEY_MULTI_AUTH_IP_PERIOD = "KEY_MULTI_AUTH_IP_PERIOD";
    private static final String KEY_BIO_AUTH_PROTECT_CONTENT = "KEY_BIO_AUTH_PROTECT_CONTENT";
    private static final String KEY_BIO_AUTH_PROTECT_SETTING = "KEY_BIO_AUTH_PROTECT_SETTING";
    private static final String KEY_FINGER_PRINT_SETTING = "KEY_FINGER_PRINT_SETTING";
    private static final String KEY_MULTI_FINGER_PRINT_SETTING = "KEY_MULTI_FINGER_PRINT_SETTING";
    private static final String KEY_FINGER_PRINT_BOUND_KEY = "KEY_FINGER_PRINT_BOUND_KEY";
    private static final String KEY_FINGER_PRINT_BOUND_KEY_VALUE = "KEY_FINGER_PRINT_BOUND_KEY_VALUE";
    private static final String KEY_LOCK_CODE_SETTING = "KEY_LOCK_CODE_SETTING";
    private static final String KEY_SKIN_THEME_DEFAULT_INFO_ITEM = "KEY_SKIN_THEME_DEFAULT_INFO_ITEM";
    private static final String KEY_WEBVIEW_WATER_MARK_DATA = "KEY_WEBVIEW_WATER_MARK_DATA";
    private static final String KEY_WEBVIEW_TEXT_SIZE_LEVEL = "KEY_WEBVIEW_TEXT_SIZE_LEVEL";
    private static final String KEY_COMMON_TEXT_SIZE_SYNC_WEBVIEW = "KEY_COMMON_TEXT_SIZE_SYNC_WEBVIEW";
    private static final String KEY_TFA_VERIFY_TIME = "KEY_TFA_VERIFY_TIME";
    private static final String KEY_TASK_LIST_REFRESH_TIME = "KEY_TASK_LIST_REFRESH_TIME";
    private static final String KEY_SHOW_MEETING_MESSAGE_IDS = "KEY_SHOW_MEETING_MESSAGE_IDS";
    private static final String KEY_REACTION_MESSAGE_EMOJI_LIST = "KEY_REACTION_MESSAGE_EMOJI_LIST";
    private static final String KEY_OPEN_ROBOT = "KEY_OPEN_ROBOT";
    private static final String KEY_OPEN_ROBOT_CLICK = "KEY_OPEN_ROBOT_CLICK";
    private static final String KEY_FORCE_UPDATE_APP_LIST_DATA = "KEY_FORCE_UPDATE_APP_LIST_DATA";
    private static final String KEY_CHANNELS_CONVERSATION_TIMESTAMP = "KEY_CHANNELS_CONVERSATION_TIMESTAMP";
    private static final String KEY_SETTING_VIBRATE = "KEY_SETTING_VIBRATE";

    /**
     * Creates the instance on the first call inside the lock, and later calls get the same object.
     * The class has no instance fields, so sharing it across users carries no per-user state.
     */
    public static PersonalShareInfo getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new PersonalShareInfo();
            }
        }
        return sInstance;
    }

    /** Name of the preferences file of the user with this id. */
    public static String getPersonalSpName(String userId) {
        // Builds the name without touching preferences: userId "u1" gives "sp_personal_u1", and a
        // null id gives "sp_personal_null" by string concatenation.
        return ShareInfoNames.personalSpName(userId);
    }

    /** Name of the preferences file of the logged-in user. */
    public String getPersonalSpName(Context context) {
        // Looked up on each call, so a login or logout changes the file that later reads and
        // writes use. With nobody logged in, LoginUserStore returns "", so every logged-out read
        // and write goes to the one file "sp_personal_".
        return getPersonalSpName(LoginUserStore.getUserId(context));
    }

    /** Code of the organisation the user works in now, "" when none is chosen. */
    public String getCurrentOrg(Context context) {
        // The "" default lets callers tell "no organisation chosen" from a real code.
        return PreferencesUtils.getString(context, getPersonalSpName(context), KEY_CURRENT_ORG, "");
    }

    public void setCurrentOrg(Context context, String orgCode) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_CURRENT_ORG, orgCode);
    }

    public String getUserCurrentOrgName(Context context) {
        return PreferencesUtils.getString(context, getPersonalSpName(context), KEY_USER_CURRENT_ORG_NAME, "");
    }

    public void setUserCurrentOrgName(Context context, String orgName) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_USER_CURRENT_ORG_NAME, orgName);
    }

    /** Classified level of the user in the current organisation, 0 when unknown. */
    public int getUserClassifiedLevel(Context context) {
        return PreferencesUtils.getInt(context, getPersonalSpName(context), KEY_USER_CLASSIFIED_LEVEL, 0);
    }

    public void setUserClassifiedLevel(Context context, int level) {
        PreferencesUtils.putInt(context, getPersonalSpName(context), KEY_USER_CLASSIFIED_LEVEL, level);
    }

    private static String permissionKey(String scene, String permission) {
        // Scene "chat" and permission "CAMERA" give
        // KEY_SYSTEM_PERMISSION_REQUEST_TIME_chat_CAMERA, and a null scene gives
        // KEY_SYSTEM_PERMISSION_REQUEST_TIME_CAMERA. An empty scene is not the same as null: it
        // gives KEY_SYSTEM_PERMISSION_REQUEST_TIME__CAMERA, so "" and null are timed separately.
        return KEY_SYSTEM_PERMISSION_REQUEST_TIME + (scene == null ? "" : scene + "_") + permission;
    }

    /** Remembers that the system permission was asked for now. */
    public void updateSystemPermissionRequestTime(Context context, String scene, String permission) {
        // Stored as wall-clock milliseconds since the epoch, the unit
        // getSystemPermissionRequestTime returns. The scene and permission must match exactly for
        // that read to find this value.
        PreferencesUtils.putLong(context, getPersonalSpName(context), permissionKey(scene, permission), System.currentTimeMillis());
    }

    /** When the system permission was last asked for, 0 if never. */
    public long getSystemPermissionRequestTime(Context context, String scene, String permission) {
        return PreferencesUtils.getLong(context, getPersonalSpName(context), permissionKey(scene, permission), 0);
    }

    /** Whether the document space shows the dot for new transfers. */
    public boolean getDocTransferNotice(Context context) {
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_DOC_TRANSFER_NOTICE, false);
    }

    public void setDocTransferNotice(Context context, boolean notice) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_DOC_TRANSFER_NOTICE, notice);
    }

    public void setDocCustomerVolumeEnable(Context context, String ownerCode, boolean enable) {
        // One flag per owner code; a null owner code becomes the key suffix "null".
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_DOC_CUSTOMER_VOLUME_ENABLE + ownerCode, enable);
    }

    public void setVoipScopePermission(Context context, boolean permitted) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_VOIP_SCOPE_PERMISSION, permitted);
    }

    /** Time of the last multi-factor authentication. */
    public void setMultiAuthPeriod(Context context, long time) {
        // Stores whatever time the caller passes; nothing here reads the clock.
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_MULTI_AUTH_PERIOD, time);
    }

    /** Time of the last multi-factor authentication from a new IP address. */
    public void setMultiAuthIpPeriod(Context context, long time) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_MULTI_AUTH_IP_PERIOD, time);
    }

    /** Bit mask of the screens the biometric lock protects. */
    public int getBiometricAuthenticationProtectContent(Context context, int defaultValue) {
        // The caller supplies the default, so the value seen before any save depends on the
        // caller, not on this class.
        return PreferencesUtils.getInt(context, getPersonalSpName(context), KEY_BIO_AUTH_PROTECT_CONTENT, defaultValue);
    }

    public void setBiometricAuthenticationProtectContent(Context context, int value) {
        PreferencesUtils.putInt(context, getPersonalSpName(context), KEY_BIO_AUTH_PROTECT_CONTENT, value);
    }

    /** When the biometric lock is asked for, -1 when the user chose nothing. */
    public int getBiometricAuthenticationProtectSetting(Context context) {
        return PreferencesUtils.getInt(context, getPersonalSpName(context), KEY_BIO_AUTH_PROTECT_SETTING, -1);
    }

    public void setBiometricAuthenticationProtectSetting(Context context, int value) {
        PreferencesUtils.putInt(context, getPersonalSpName(context), KEY_BIO_AUTH_PROTECT_SETTING, value);
    }

    public void setFingerPrintSetting(Context context, boolean on) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_FINGER_PRINT_SETTING, on);
    }

    public boolean getFingerPrintSetting(Context context) {
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_FINGER_PRINT_SETTING, false);
    }

    public boolean getMultiFingerPrintSetting(Context context) {
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_MULTI_FINGER_PRINT_SETTING, false);
    }

    public void setMultiFingerPrintSetting(Context context, boolean on) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_MULTI_FINGER_PRINT_SETTING, on);
    }

    public void setFingerPrintBoundKey(Context context, boolean bound) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_FINGER_PRINT_BOUND_KEY, bound);
    }

    public String getFingerPrintBoundKeyValue(Context context) {
        // Returns "" when no value has been saved for this user.
        return PreferencesUtils.getString(context, getPersonalSpName(context), KEY_FINGER_PRINT_BOUND_KEY_VALUE, "");
    }

    public void setFingerPrintBoundKeyValue(Context context, String value) {
        PreferencesUtils.putString(context, getPersonalSpName(context), KEY_FINGER_PRINT_BOUND_KEY_VALUE, value);
    }

    public boolean getLockCodeSetting(Context context) {
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_LOCK_CODE_SETTING, false);
    }

    public void setLockCodeSetting(Context context, boolean on) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_LOCK_CODE_SETTING, on);
    }

    /** The system skin theme the server last offered. */
    public SkinThemeRemoteDataItem getSkinThemeDefaultInfoItem(Context context) {
        // Read from the same key that updateSkinThemeDefaultInfoItem writes and
        // removeSkinThemeDefaultInfoItem deletes.
        return PreferencesUtils.getObject(context, getPersonalSpName(context), KEY_SKIN_THEME_DEFAULT_INFO_ITEM, SkinThemeRemoteDataItem.class);
    }

    public void updateSkinThemeDefaultInfoItem(Context context, SkinThemeRemoteDataItem item) {
        PreferencesUtils.putObject(context, getPersonalSpName(context), KEY_SKIN_THEME_DEFAULT_INFO_ITEM, item);
    }

    public void removeSkinThemeDefaultInfoItem(Context context) {
        PreferencesUtils.remove(context, getPersonalSpName(context), KEY_SKIN_THEME_DEFAULT_INFO_ITEM);
    }

    /** The watermark settings of web pages (a WaterMarkData), kept as JSON. */
    public void setWebviewWaterMarkData(Context context, Object data) {
        PreferencesUtils.putObject(context, getPersonalSpName(context), KEY_WEBVIEW_WATER_MARK_DATA, data);
    }

    public void setWebviewTextSizeLevel(Context context, int level) {
        PreferencesUtils.putInt(context, getPersonalSpName(context), KEY_WEBVIEW_TEXT_SIZE_LEVEL, level);
    }

    public int getWebviewTextSizeLevel(Context context, int defaultLevel) {
        // As with the biometric mask, the caller chooses the value returned before any save.
        return PreferencesUtils.getInt(context, getPersonalSpName(context), KEY_WEBVIEW_TEXT_SIZE_LEVEL, defaultLevel);
    }

    /** Whether web pages follow the app's text size (then their own size can't be changed). */
    public boolean getCommonTextSizeSyncWebview(Context context) {
        // Unset means false.
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_COMMON_TEXT_SIZE_SYNC_WEBVIEW, false);
    }

    /** Time of the last second-factor check, -1 if never. */
    public long getTfaVerifyTime(Context context) {
        // The default is -1, not 0, so a stored 0 is still told apart from "never checked".
        return PreferencesUtils.getLong(context, getPersonalSpName(context), KEY_TFA_VERIFY_TIME, -1);
    }

    public void setTfaVerifyTime(Context context, long time) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_TFA_VERIFY_TIME, time);
    }

    public long getTaskListRefreshTime(Context context) {
        // The default is -1 until the first refresh time is saved, the same convention as the TFA
        // time.
        return PreferencesUtils.getLong(context, getPersonalSpName(context), KEY_TASK_LIST_REFRESH_TIME, -1);
    }

    public void setTaskListRefreshTime(Context context, long time) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_TASK_LIST_REFRESH_TIME, time);
    }

    /** Ids of the meeting messages whose pop-up has been shown. */
    public Set<String> getShowMeetingMessage(Context context) {
        // Falls back to a new, mutable HashSet, so setShowMeetingMessageId can add to the result
        // even when nothing was saved.
        Set<String> ids = PreferencesUtils.getStringSet(context, getPersonalSpName(context), KEY_SHOW_MEETING_MESSAGE_IDS);
        return ids == null ? new HashSet<>() : ids;
    }

    public void setShowMeetingMessageId(Context context, String messageId) {
        // Reads the whole set, adds the id and writes the whole set back. An id already present
        // leaves the set unchanged, so repeated calls do not grow the stored data.
        Set<String> ids = getShowMeetingMessage(context);
        ids.add(messageId);
        PreferencesUtils.putStringsToSet(context, getPersonalSpName(context), KEY_SHOW_MEETING_MESSAGE_IDS, ids);
    }

    /** Emojis the user reacted with, most recent first. */
    public List<String> getReactionMessageEmojiList(Context context) {
        // The TypeToken keeps the generic List<String> type for parsing, which a plain class
        // literal would lose to erasure. A null result is replaced by an empty ArrayList, so
        // callers can iterate or add without a check.
        List<String> list = JsonUtil.fromJson(
                PreferencesUtils.getString(context, getPersonalSpName(context), KEY_REACTION_MESSAGE_EMOJI_LIST),
                new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void setReactionMessageEmojiList(Context context, List<String> emojiList) {
        // Replaces the stored list as a whole. This method neither reorders nor trims it, so the
        // most-recent-first order comes from the caller.
        PreferencesUtils.putStringList(context, getPersonalSpName(context), KEY_REACTION_MESSAGE_EMOJI_LIST, emojiList);
    }

    /** Whether the robot (voice assistant) entry is shown. */
    public boolean getOpenRobot(Context context) {
        // Defaults to true: the entry is shown until the user turns it off.
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_OPEN_ROBOT, true);
    }

    public void setOpenRobot(Context context, boolean open) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_OPEN_ROBOT, open);
    }

    /** Whether the robot may be opened by tapping its entry. */
    public boolean getOpenRobotClick(Context context) {
        // Unset means true.
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_OPEN_ROBOT_CLICK, true);
    }

    public boolean getForceUpdateAppListData(Context context) {
        // Unset means false, so no forced update happens until one is requested.
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_FORCE_UPDATE_APP_LIST_DATA, false);
    }

    public void setForceUpdateAppListData(Context context, boolean force) {
        PreferencesUtils.putBoolean(context, getPersonalSpName(context), KEY_FORCE_UPDATE_APP_LIST_DATA, force);
    }

    /** Time of the last channel conversation query, 0 before the first. */
    public long getChannelsConversationTimeStamp(Context context) {
        return PreferencesUtils.getLong(context, getPersonalSpName(context), KEY_CHANNELS_CONVERSATION_TIMESTAMP, 0);
    }

    public void setChannelsConversationTimeStamp(Context context, long time) {
        PreferencesUtils.putLong(context, getPersonalSpName(context), KEY_CHANNELS_CONVERSATION_TIMESTAMP, time);
    }

    /** Whether notifications vibrate. */
    public boolean getSettingVibrate(Context context) {
        // Unset means true.
        return PreferencesUtils.getBoolean(context, getPersonalSpName(context), KEY_SETTING_VIBRATE, true);
    }
}
