package com.selnotro.atwork.infrastructure.shared

import android.content.Context
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.model.workStatus.data.UserWorkStatusData
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp

/**
 * The logged-in user: who it is and its access token, kept in one device-wide preferences file,
 * plus a few settings of that user kept in the user's own file.
 */
class LoginUserInfo {

    private fun ctx(context: Context?): Context = context ?: ctxApp

    private fun personalSp(context: Context?): String =
        ShareInfoNames.personalSpName(getLoginUserId(context))

    /** Saved after login: who the user is. */
    fun setLoginUserBasic(context: Context?, loginUserBasic: LoginUserBasic?) {
        PreferencesUtils.putObject(ctx(context), SP_LOGIN_USER, KEY_LOGIN_USER_BASIC, loginUserBasic)
    }

    /** The logged-in user; an empty one when nobody is logged in. */
    fun getLoginUserBasic(context: Context?): LoginUserBasic =
        PreferencesUtils.getObject(ctx(context), SP_LOGIN_USER, KEY_LOGIN_USER_BASIC, LoginUserBasic::class.java)
            ?: LoginUserBasic()

    fun setLoginUserAccessToken(context: Context?, accessToken: String?) {
        PreferencesUtils.putString(ctx(context), SP_LOGIN_USER, KEY_ACCESS_TOKEN, accessToken)
    }

    fun getLoginUserAccessToken(context: Context?): String = LoginUserStore.getAccessToken(ctx(context))

    /** What the user typed as account name on the login screen. */
    fun setLoginUserUserNameInput(context: Context?, usernameInput: String?) {
        PreferencesUtils.putString(ctx(context), SP_LOGIN_USER, KEY_USERNAME_INPUT, usernameInput)
    }

    fun getLoginUserUserNameInput(context: Context?): String =
        PreferencesUtils.getString(ctx(context), SP_LOGIN_USER, KEY_USERNAME_INPUT, null)
            ?: getLoginUserUserName(context)

    fun getLoginUserId(context: Context?): String = getLoginUserBasic(context).userId ?: ""

    fun getLoginUserDomainId(context: Context?): String = getLoginUserBasic(context).domainId ?: ""

    /** The user's display name. */
    fun getLoginUserName(context: Context?): String = getLoginUserBasic(context).mName ?: ""

    /** The account name the user logs in with. */
    fun getLoginUserUserName(context: Context?): String = getLoginUserBasic(context).mUsername ?: ""

    fun getLoginUserAvatar(context: Context?): String? = getLoginUserBasic(context).mAvatar

    /** The password of the logged-in account. */
    fun getLoginSecret(context: Context?): String = getLoginUserBasic(context).password ?: ""

    /** Logged in when a user and an access token are saved. */
    fun isLogin(context: Context?): Boolean =
        getLoginUserId(context).isNotEmpty() && getLoginUserAccessToken(context).isNotEmpty()

    fun getLoginUserWorkStatus(context: Context?): UserWorkStatusData? =
        JsonUtil.fromJson(PreferencesUtils.getString(ctx(context), personalSp(context), KEY_WORK_STATUS), UserWorkStatusData::class.java)

    fun setLoginUserWorkStatus(context: Context?, workStatusData: UserWorkStatusData?) {
        PreferencesUtils.putObject(ctx(context), personalSp(context), KEY_WORK_STATUS, workStatusData)
    }

    /** Codes of the organisations whose apps have been synced since login. */
    fun getAppOrgCodesSyncStatus(context: Context?): MutableSet<String>? =
        PreferencesUtils.getStringSet(ctx(context), personalSp(context), KEY_APP_ORG_CODES_SYNC)

    fun setAppSyncStatus(context: Context?, orgCodes: Set<String>?) {
        PreferencesUtils.putStringsToSet(ctx(context), personalSp(context), KEY_APP_ORG_CODES_SYNC, orgCodes)
    }

    /** Whether the organisations have been synced from the server since login. */
    fun isOrganizationSyncStatus(context: Context?): Boolean =
        PreferencesUtils.getBoolean(ctx(context), personalSp(context), KEY_ORGANIZATION_SYNC, false)

    /** Document search terms, comma separated. */
    fun getDocSearchHistory(context: Context?): String =
        PreferencesUtils.getString(ctx(context), personalSp(context), KEY_DOC_SEARCH_HISTORY, "") ?: ""

    fun setDocSearchHistory(context: Context?, history: String?) {
        PreferencesUtils.putString(ctx(context), personalSp(context), KEY_DOC_SEARCH_HISTORY, history)
    }

    fun getCalendarRedDotShow(context: Context?): Boolean =
        PreferencesUtils.getBoolean(ctx(context), personalSp(context), KEY_CALENDAR_RED_DOT_SHOW, false)

    /** Hiding the calendar dot also records when it was cleared. */
    fun setCalendarRedDotShow(context: Context?, show: Boolean) {
        PreferencesUtils.putBoolean(ctx(context), personalSp(context), KEY_CALENDAR_RED_DOT_SHOW, show)
        if (!show) {
            PreferencesUtils.putLong(ctx(context), personalSp(context), KEY_CALENDAR_CLEAR_RED_DOT_TIME, System.currentTimeMillis())
        }
    }

    /** When the calendar dot was last cleared; now if never. */
    fun getCalendarClearRedDotTime(context: Context?): Long =
        PreferencesUtils.getLong(ctx(context), personalSp(context), KEY_CALENDAR_CLEAR_RED_DOT_TIME, System.currentTimeMillis())

    /** Language voice messages of the session are transcribed into, or null when unset. */
    fun getSessionVoiceToTextTranslationName(context: Context?, sessionId: String?): String? =
        PreferencesUtils.getString(ctx(context), personalSp(context), KEY_VOICE_TO_TEXT_TRANSLATION + sessionId)

    fun getSessionVoiceToVoiceTranslationName(context: Context?, sessionId: String?): String? =
        PreferencesUtils.getString(ctx(context), personalSp(context), KEY_VOICE_TO_VOICE_TRANSLATION + sessionId)

    fun getSessionTextTranslationName(context: Context?, sessionId: String?): String? =
        PreferencesUtils.getString(ctx(context), personalSp(context), KEY_TEXT_TRANSLATION + sessionId)

    companion object {
        const val SP_LOGIN_USER = LoginUserStore.SP_LOGIN_USER

        private const val KEY_LOGIN_USER_BASIC = LoginUserStore.KEY_LOGIN_USER_BASIC
        private const val KEY_ACCESS_TOKEN = LoginUserStore.KEY_ACCESS_TOKEN
        private const val KEY_USERNAME_INPUT = "KEY_USERNAME_INPUT"
        private const val KEY_WORK_STATUS = "KEY_LOGIN_USER_WORK_STATUS"
        private const val KEY_APP_ORG_CODES_SYNC = "KEY_APP_ORG_CODES_SYNC"
        private const val KEY_ORGANIZATION_SYNC = "KEY_ORGANIZATION_SYNC"
        private const val KEY_DOC_SEARCH_HISTORY = "KEY_DOC_SEARCH_HISTORY"
        private const val KEY_CALENDAR_RED_DOT_SHOW = "KEY_CALENDAR_RED_DOT_SHOW"
        private const val KEY_CALENDAR_CLEAR_RED_DOT_TIME = "KEY_CALENDAR_CLEAR_RED_DOT_TIME"
        private const val KEY_VOICE_TO_TEXT_TRANSLATION = "KEY_VOICE_TO_TEXT_TRANSLATION_"
        private const val KEY_VOICE_TO_VOICE_TRANSLATION = "KEY_VOICE_TO_VOICE_TRANSLATION_"
        private const val KEY_TEXT_TRANSLATION = "KEY_TEXT_TRANSLATION_"

        @JvmField
        val sInstance = LoginUserInfo()

        @JvmStatic
        fun getInstance(): LoginUserInfo = sInstance
    }
}
