package com.selnotro.atwork.modules.setting.util

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

/**
 * The web page text size setting: a level (index of the setting bar's ticks) and the text zoom
 * (percent) that each level gives the web view.
 */
object W6sTextSizeHelper {

    /** Text zoom of each level, smallest first; level 1 is the normal size. */
    private val WEBVIEW_TEXT_ZOOMS = intArrayOf(85, 100, 115, 130, 145, 160)

    const val DEFAULT_WEBVIEW_TEXT_SIZE_LEVEL = 1

    /** The stored level, kept within the levels there are. */
    @JvmStatic
    fun getWebviewTextSizeLevel(): Int {
        val level = PersonalShareInfo.getInstance().getWebviewTextSizeLevel(ctxApp, DEFAULT_WEBVIEW_TEXT_SIZE_LEVEL)
        return level.coerceIn(0, WEBVIEW_TEXT_ZOOMS.size - 1)
    }

    /** The text zoom (percent) of the stored level, as the web view takes it. */
    @JvmStatic
    fun getWebviewTextSizeSetNative(): Int = WEBVIEW_TEXT_ZOOMS[getWebviewTextSizeLevel()]
}
