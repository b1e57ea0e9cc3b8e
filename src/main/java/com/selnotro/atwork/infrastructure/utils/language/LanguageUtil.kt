package com.selnotro.atwork.infrastructure.utils.language

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import java.util.Locale

/**
 * The language the app shows: the one chosen in the settings, or the system's when the user chose
 * to follow it.
 */
object LanguageUtil {

    /** Simplified Chinese, traditional Chinese, English: the languages the app supports. */
    @JvmStatic
    fun getLanguageSupport(context: Context?): Int {
        val setting = context?.let { CommonShareInfo.getLanguageSetting(it) } ?: CommonShareInfo.LANGUAGE_FOLLOW_SYSTEM
        if (setting != CommonShareInfo.LANGUAGE_FOLLOW_SYSTEM) {
            return setting
        }
        val locale = systemLocale(context)
        return when {
            locale.language != "zh" -> CommonShareInfo.LANGUAGE_EN
            locale.country.equals("TW", true) || locale.country.equals("HK", true)
                    || locale.script.equals("Hant", true) -> CommonShareInfo.LANGUAGE_ZH_TW
            else -> CommonShareInfo.LANGUAGE_ZH_CN
        }
    }

    @JvmStatic
    fun getCurrentSettingLocale(context: Context?): Locale = when (getLanguageSupport(context)) {
        CommonShareInfo.LANGUAGE_ZH_TW -> Locale.TRADITIONAL_CHINESE
        CommonShareInfo.LANGUAGE_EN -> Locale.ENGLISH
        else -> Locale.SIMPLIFIED_CHINESE
    }

    /** "zh-cn", "zh-rtw" or "en". */
    @JvmStatic
    fun getWorkplusLocaleTag(context: Context?): String = when (getLanguageSupport(context)) {
        CommonShareInfo.LANGUAGE_ZH_TW -> "zh-rtw"
        CommonShareInfo.LANGUAGE_EN -> "en"
        else -> "zh-cn"
    }

    /** True for simplified and traditional Chinese. */
    @JvmStatic
    fun isZhLocal(context: Context?): Boolean = getLanguageSupport(context) != CommonShareInfo.LANGUAGE_EN

    @JvmStatic
    fun isEnLocal(context: Context?): Boolean = getLanguageSupport(context) == CommonShareInfo.LANGUAGE_EN

    private fun systemLocale(context: Context?): Locale {
        val locales = context?.resources?.configuration?.locales
        return if (locales != null && !locales.isEmpty) locales[0] else Locale.getDefault()
    }
}
