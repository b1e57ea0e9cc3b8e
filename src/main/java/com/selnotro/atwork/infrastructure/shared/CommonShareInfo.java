package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

/**
 * Settings kept for the device, shared by every account that logs in on it.
 */
public class CommonShareInfo {

    public static final String SP_COMMON = ShareInfoNames.SP_COMMON;


    private static final String KEY_LANGUAGE_SETTING = ShareInfoNames.KEY_LANGUAGE_SETTING;
    private static final String KEY_REQUEST_INSTALL_LOG = "KEY_REQUEST_SUCCESSFULLY_INSTALL_LOG";
    private static final String KEY_CHANNEL_AVATAR = "KEY_CHANNEL_AVATAR_";
    private static final String KEY_HOME_BTN_STATUS_GESTURE = "KEY_HOME_BTN_STATUS_FOR_GESTURE";
    private static final String KEY_HOME_BTN_STATUS_COMMON = "KEY_HOME_BTN_STATUS_FOR_COMMON";
    private static final String KEY_TODO_TASK_ENABLED = "KEY_TODO_TASK_ENABLED";
    private static final String KEY_CLIENT_IP = "KEY_CLIENT_IP";
    private static final String KEY_LOCATION_DATA_INFO = "KEY_LOCATION_DATA_INFO";
    private static final String KEY_KEYBOARD_HEIGHT = "KEY_KEYBOARD_HEIGHT";
    private static final String KEY_PLAY_TEXT_VOICE_SOURCE = "KEY_PLAY_TEXT_VOICE_SOURCE";
    private static final String KEY_PLAY_TEXT_VOICE = "KEY_PLAY_TEXT_VOICE_";
    private static final String KEY_TEXT_TRANSLATE_LANGUAGE = "KEY_TEXT_TRANSLATE_LANGUAGE_";
    private static final String KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP = "KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP";
    private static final String KEY_LATEST_VERSION_CODE_ALERTED = "KEY_LATEST_VERSION_CODE_ALERTED";
    private static final String KEY_LATEST_ALERT_UPDATE_TIME = "KEY_LATEST_ALERT_UPDATE_TIME";

    /** Keyboard height used before the keyboard has been measured once. */
    private static final int DEFAULT_KEYBOARD_HEIGHT_PX = 787;

    public static int getLanguageSetting(Context context) {
        return PreferencesUtils.getInt(context, SP_COMMON, KEY_LANGUAGE_SETTING, LanguageUtil.LANGUAGE_FOLLOW_SYSTEM);
    }

    public static boolean isRequestSuccessfullyInstallLog(Context context) {
        return PreferencesUtils.getBoolean(context, SP_COMMON, KEY_REQUEST_INSTALL_LOG, false);
    }

    public static void setRequestSuccessfullyInstallLog(Context context) {
        PreferencesUtils.putBoolean(context, SP_COMMON, KEY_REQUEST_INSTALL_LOG, true);
    }

    public static void setChannelAvatar(Context context, String channelId, String avatar) {
        PreferencesUtils.putString(context, SP_COMMON, KEY_CHANNEL_AVATAR + channelId, avatar);
    }

    public static String getChannelAvatar(Context context, String channelId) {
        return PreferencesUtils.getString(context, SP_COMMON, KEY_CHANNEL_AVATAR + channelId);
    }

    /** Whether the home button left the app while the gesture lock was showing. */
    public static void setKeyHomeBtnStatusForGesture(Context context, boolean pressed) {
        PreferencesUtils.putBoolean(context, SP_COMMON, KEY_HOME_BTN_STATUS_GESTURE, pressed);
    }

    /** Whether the home button has sent the app to the background. */
    public static boolean getHomeKeyStatusForCommon(Context context) {
        return PreferencesUtils.getBoolean(context, SP_COMMON, KEY_HOME_BTN_STATUS_COMMON, false);
    }

    public static void setTodoTaskEnabled(Context context, boolean enabled) {
        PreferencesUtils.putBoolean(context, SP_COMMON, KEY_TODO_TASK_ENABLED, enabled);
    }

    /** Whether the server last said the task (to-do) feature is on; off until it has. */
    public static boolean getTodoTaskEnabled(Context context) {
        return PreferencesUtils.getBoolean(context, SP_COMMON, KEY_TODO_TASK_ENABLED, false);
    }

    /** The client IP address the server last reported for this device. */
    public static String getClientIp(Context context) {
        return PreferencesUtils.getString(context, SP_COMMON, KEY_CLIENT_IP);
    }

    public static void updateLocationDataInfo(Context context, LocationDataInfo locationDataInfo) {
        PreferencesUtils.putObject(context, SP_COMMON, KEY_LOCATION_DATA_INFO, locationDataInfo);
    }

    public static LocationDataInfo getLocationDataInfo(Context context) {
        return PreferencesUtils.getObject(context, SP_COMMON, KEY_LOCATION_DATA_INFO, LocationDataInfo.class);
    }

    public static void setKeyBoardHeight(Context context, int height) {
        PreferencesUtils.putInt(context, SP_COMMON, KEY_KEYBOARD_HEIGHT, height);
    }

    public static int getKeyBoardHeight(Context context) {
        return PreferencesUtils.getInt(context, SP_COMMON, KEY_KEYBOARD_HEIGHT, DEFAULT_KEYBOARD_HEIGHT_PX);
    }

    public static void setPlayTextVoiceSource(Context context, String source) {
        PreferencesUtils.putString(context, SP_COMMON, KEY_PLAY_TEXT_VOICE_SOURCE, source);
    }

    public static String getPlayTextVoiceSource(Context context) {
        return PreferencesUtils.getString(context, SP_COMMON, KEY_PLAY_TEXT_VOICE_SOURCE, "");
    }

    /** Whether answers of the given app (bot) are read aloud; off until switched on. */
    public static boolean getPlayTextVoice(Context context, String appId) {
        return PreferencesUtils.getBoolean(context, SP_COMMON, KEY_PLAY_TEXT_VOICE + appId, false);
    }

    /** Short name of the language texts of the session are translated to, or null when unset. */
    public static String getTextToTextTranslateLanguageSettingBySession(Context context, String sessionId) {
        return PreferencesUtils.getString(context, SP_COMMON, KEY_TEXT_TRANSLATE_LANGUAGE + sessionId);
    }

    public static void setTextToTextTranslateLanguageSettingBySession(Context context, String sessionId, String shortName) {
        PreferencesUtils.putString(context, SP_COMMON, KEY_TEXT_TRANSLATE_LANGUAGE + sessionId, shortName);
    }

    /** Time the user agreed to the user agreement and privacy policy, -1 if never. */
    public static long getSignPrivacyProtocolTimestamp(Context context) {
        return PreferencesUtils.getLong(context, SP_COMMON, KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP, -1);
    }

    public static void setSignPrivacyProtocolTimestamp(Context context, long timestamp) {
        PreferencesUtils.putLong(context, SP_COMMON, KEY_SIGN_PRIVACY_PROTOCOL_TIMESTAMP, timestamp);
    }

    public static boolean haveSignPrivacyProtocol(Context context) {
        return getSignPrivacyProtocolTimestamp(context) > 0;
    }

    public static void setLatestVersionCodeAlerted(Context context, int versionCode) {
        PreferencesUtils.putInt(context, SP_COMMON, KEY_LATEST_VERSION_CODE_ALERTED, versionCode);
    }

    /** True when no upgrade prompt has been shown yet for this build. */
    public static boolean isVersionCodeNotAlerted(Context context, int versionCode) {
        return PreferencesUtils.getInt(context, SP_COMMON, KEY_LATEST_VERSION_CODE_ALERTED, -1) != versionCode;
    }

    public static void setLatestAlertUpdateTime(Context context, long time) {
        PreferencesUtils.putLong(context, SP_COMMON, KEY_LATEST_ALERT_UPDATE_TIME, time);
    }

    /** True when at least [intervalMillis] has passed since the last upgrade prompt. */
    public static boolean shouldAlertUpdate(Context context, long intervalMillis) {
        long latest = PreferencesUtils.getLong(context, SP_COMMON, KEY_LATEST_ALERT_UPDATE_TIME, -1);
        return latest < 0 || System.currentTimeMillis() - latest >= intervalMillis;
    }
}
