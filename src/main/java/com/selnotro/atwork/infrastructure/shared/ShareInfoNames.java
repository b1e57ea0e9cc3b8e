package com.selnotro.atwork.infrastructure.shared;

/**
 * Names of the preferences files the share infos keep their values in, and the keys more than
 * one class reads.
 */
public final class ShareInfoNames {

    /** The file of device-wide settings. */
    public static final String SP_COMMON = "sp_common";

    /** Key of the language chosen in the settings (see CommonShareInfo.LANGUAGE_*). */
    public static final String KEY_LANGUAGE_SETTING = "KEY_LANGUAGE_SETTING";

    private ShareInfoNames() {
    }

    /** The file of the settings of the user with this id. */
    public static String personalSpName(String userId) {
        return "sp_personal_" + userId;
    }
}
