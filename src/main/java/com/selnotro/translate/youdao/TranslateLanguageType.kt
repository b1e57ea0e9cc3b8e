package com.selnotro.translate.youdao

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/**
 * A language text can be translated into: its Chinese name, its own name, the short name the
 * translation service takes, and whether it is the one chosen.
 */
data class TranslateLanguageType(
    val name: String,
    val nativeName: String,
    val shortName: String,
    var isSelected: Boolean
) {

    /** The languages by their Chinese name (as kept per session), with the service's short name. */
    enum class TranslateLanguage(val languageName: String, private val shortName: String, private val microsoftShortName: String = shortName) {
        CHINESE("简体中文", "zh-CHS", "zh-Hans"),
        ENGLISH("英语", "en"),
        JAPANESE("日文", "ja"),
        KOREAN("韩文", "ko"),
        FRENCH("法文", "fr"),
        SPANISH("西班牙文", "es"),
        PORTUGUESE("葡萄牙文", "pt", "pt-pt"),
        RUSSIAN("俄文", "ru"),
        VIETNAMESE("越南文", "vi"),
        GERMAN("德文", "de"),
        ARABIC("阿拉伯文", "ar"),
        INDONESIAN("印尼文", "id"),
        ITALIAN("意大利文", "it");

        /** The short name under the configured translation service (Microsoft names some differently). */
        fun shortName(): String =
            if (TextTranslateSdkType.MICROSOFT == AtworkConfig.TEXT_TRANSLATE_SDK.sdkType) microsoftShortName else shortName

        companion object {
            /** The short name of the language with that Chinese name; null for none or an unknown one. */
            @JvmStatic
            fun getTranslateLanguageShortName(languageName: String?): String? =
                values().firstOrNull { it.languageName == languageName }?.shortName()
        }
    }
}
