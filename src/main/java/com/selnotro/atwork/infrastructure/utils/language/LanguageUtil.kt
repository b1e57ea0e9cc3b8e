package com.selnotro.atwork.infrastructure.utils.language

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.ShareInfoNames
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import java.util.Locale

/**
 * The language the app shows: the one chosen in the settings, or the system's when the user chose
 * to follow it.
 */
object LanguageUtil {

    /** The language settings: follow the system, simplified Chinese, traditional Chinese, English. */
    const val LANGUAGE_FOLLOW_SYSTEM = -1
    const val LANGUAGE_ZH_CN = 0
    const val LANGUAGE_ZH_TW = 1
    const val LANGUAGE_EN = 2

    /** Simplified Chinese, traditional Chinese, English: the languages the app supports. */
    @JvmStatic
    fun getLanguageSupport(context: Context?): Int {
        val setting = PreferencesUtils.getInt(context, ShareInfoNames.SP_COMMON, ShareInfoNames.KEY_LANGUAGE_SETTING, LANGUAGE_FOLLOW_SYSTEM)
        if (setting != LANGUAGE_FOLLOW_SYSTEM) {
            return setting
        }
        val locale = systemLocale(context)
        return when {
            locale.language != "zh" -> LANGUAGE_EN
            locale.country.equals("TW", true) || locale.country.equals("HK", true)
                    || locale.script.equals("Hant", true) -> LANGUAGE_ZH_TW
            else -> LANGUAGE_ZH_CN
        }
    }

    @JvmStatic
    fun getCurrentSettingLocale(context: Context?): Locale = when (getLanguageSupport(context)) {
        LANGUAGE_ZH_TW -> Locale.TRADITIONAL_CHINESE
        LANGUAGE_EN -> Locale.ENGLISH
        else -> Locale.SIMPLIFIED_CHINESE
    }

    /** "zh-cn", "zh-rtw" or "en". */
    @JvmStatic
    fun getWorkplusLocaleTag(context: Context?): String = when (getLanguageSupport(context)) {
        LANGUAGE_ZH_TW -> "zh-rtw"
        LANGUAGE_EN -> "en"
        else -> "zh-cn"
    }

    /** True for simplified and traditional Chinese. */
    @JvmStatic
    fun isZhLocal(context: Context?): Boolean = getLanguageSupport(context) != LANGUAGE_EN

    @JvmStatic
    fun isEnLocal(context: Context?): Boolean = getLanguageSupport(context) == LANGUAGE_EN

    private fun systemLocale(context: Context?): Locale {
        val locales = context?.resources?.configuration?.locales
        return if (locales != null && !locales.isEmpty) locales[0] else Locale.getDefault()
    }
}
