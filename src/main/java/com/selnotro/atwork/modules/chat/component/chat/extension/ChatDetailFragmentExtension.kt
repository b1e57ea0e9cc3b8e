/*
 * Picks the language code for outgoing translation in a session: the session's saved setting if
 * there is one, otherwise the opposite of the device locale.
 */
package com.selnotro.atwork.modules.chat.component.chat.extension

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.w6s.ctxApp

fun getWriteTranslationShortName(identifier: String?): String {
    if(TextUtils.isEmpty(identifier)){
        return "en"
    }
    val textTranslateShortName = CommonShareInfo.getTextToTextTranslateLanguageSettingBySession(ctxApp, identifier)
    if(TextUtils.isEmpty(textTranslateShortName)){
        // A non-Chinese device falls back to "zh"; a Chinese-locale device, or one with no session
        // id, gets "en".
        if(!LanguageUtil.isZhLocal(ctxApp)){
            return "zh"
        }
    }else{
        return textTranslateShortName
    }

    return "en"
}
