/*
 * Maps the locale tag to a meet language code and stores it as "language" in the private "meet"
 * preferences. For example, "zh-rtw" gives "zhTW", "en" stays "en", and any other tag gives
 * "zhCN". The KTX edit block applies the change asynchronously.
 */
package com.velbevan.meet

import android.content.Context
import androidx.core.content.edit
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil

fun setMeetLanguage(context: Context) {
    val meetLanguage:String = when (LanguageUtil.getWorkplusLocaleTag(context)) {
        "zh-rtw" -> "zhTW"
        "en" -> "en"
        else -> "zhCN"
    }
    context.getSharedPreferences("meet", Context.MODE_PRIVATE).edit {
        putString("language", meetLanguage)
    }
}
