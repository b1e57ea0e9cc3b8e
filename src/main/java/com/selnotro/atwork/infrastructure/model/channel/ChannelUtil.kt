/*
 * Picks the word shown for "channel" in the current language from the domain's channel settings,
 * falling back to built-in text, and formats strings with it.
 */
package com.selnotro.atwork.infrastructure.model.channel

import com.selnotro.atwork.infrastructure.R
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.w6s.ctxApp
import com.w6s.base.BasicApplication

object ChannelUtil {


    fun getChannelName(): String {

        // 1: traditional Chinese, 2: English, otherwise simplified Chinese
        return when(CommonShareInfo.getLanguageSetting(ctxApp)) {
            // Only a null settings object, a null channelSettings or a null alias leads to the
            // fallback, so an empty alias is returned as it is.
            LanguageUtil.LANGUAGE_ZH_TW ->  BasicApplication.sDomainSettings?.channelSettings?.twAlias ?: "频道"
            LanguageUtil.LANGUAGE_EN ->  BasicApplication.sDomainSettings?.channelSettings?.enAlias ?: "Channel"
            else -> BasicApplication.sDomainSettings?.channelSettings?.alias ?: "频道"
        }
    }

    fun getChannelCard(): String{
        return ctxApp.getString(R.string.channel_card).format(getChannelName())
    }

    /**
     * content is a format pattern whose placeholder receives the channel name, and a pattern
     * without a placeholder comes back unchanged.
     */
    fun getChannelStr(content: String): String = content.format(getChannelName())
}
