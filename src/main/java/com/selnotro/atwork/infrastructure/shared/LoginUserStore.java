package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the login session is kept: the logged-in user (as JSON) and the access token. LoginUserInfo
 * is the full view of it; this class reads the few values low layers need without it.
 */
public final class LoginUserStore {

    public static final String SP_LOGIN_USER = "sp_login_user";
    public static final String KEY_LOGIN_USER_BASIC = "KEY_LOGIN_USER_BASIC";
    public static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";

    private LoginUserStore() {
    }

    private static String userField(Context context, String field) {
        String json = PreferencesUtils.getString(context, SP_LOGIN_USER, KEY_LOGIN_USER_BASIC);
        if (json == null || json.isEmpty()) {
            return "";
        }
        try {
            return new JSONObject(json).optString(field, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** Id of the logged-in user, "" when nobody is logged in. */
    public static String getUserId(Context context) {
        return userField(context, "user_id");
    }

    /** Account name of the logged-in user, "" when nobody is logged in. */
    public static String getUsername(Context context) {
        return userField(context, "username");
    }

    public static String getAccessToken(Context context) {
        String token = PreferencesUtils.getString(context, SP_LOGIN_USER, KEY_ACCESS_TOKEN, "");
        return token == null ? "" : token;
    }
}
