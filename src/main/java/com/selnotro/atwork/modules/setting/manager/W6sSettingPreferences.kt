package com.selnotro.atwork.modules.setting.manager

import android.content.Context
import android.content.SharedPreferences
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * The switches of the settings screens, kept per logged-in user: the web page float action and
 * the discussion shield helper.
 */
object W6sSettingPreferences {

    private const val KEY_WEBVIEW_FLOAT_ACTION = "webview_float_action"
    private const val KEY_DISCUSSION_SHIELD_HELPER = "discussion_shield_helper"

    /** Whether web pages show the float action button (on unless turned off). */
    @JvmStatic
    fun isWebviewFloatActionEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_WEBVIEW_FLOAT_ACTION, true)

    @JvmStatic
    fun setWebviewFloatActionEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_WEBVIEW_FLOAT_ACTION, enabled).apply()
    }

    /** Whether the discussion shield helper gathers muted discussions (off unless turned on). */
    @JvmStatic
    fun isDiscussionShieldHelperEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_DISCUSSION_SHIELD_HELPER, false)

    @JvmStatic
    fun setDiscussionShieldHelperEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_DISCUSSION_SHIELD_HELPER, enabled).apply()
    }

    private fun prefs(context: Context): SharedPreferences {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        return context.getSharedPreferences("w6s_setting_$userId", Context.MODE_PRIVATE)
    }
}
