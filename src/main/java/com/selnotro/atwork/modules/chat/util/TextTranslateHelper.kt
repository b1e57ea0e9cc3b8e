package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig

object TextTranslateHelper {

    /** The label under a translated message: which translation service gave the result. */
    @JvmStatic
    fun getSource(message: ChatPostMessage): String {
        val service = if (TextTranslateSdkType.MICROSOFT == AtworkConfig.TEXT_TRANSLATE_SDK.sdkType) "Microsoft" else "有道"
        return "由$service 提供翻译"
    }
}
