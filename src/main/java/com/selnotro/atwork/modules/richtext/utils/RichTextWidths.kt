package com.selnotro.atwork.modules.richtext.utils

import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.w6s.ctxApp

/** The width of the screen, in pixels: the widest a rich text is shown outside a chat. */
val screenWidth: Int
    get() = ScreenUtils.getScreenWidth(ctxApp)

/** The widest a rich text message is shown in a chat: the screen less avatar and margins. */
val maxShowViewWidth: Int
    get() = screenWidth - DensityUtil.dip2px(CHAT_BUBBLE_SIDE_DP)

private const val CHAT_BUBBLE_SIDE_DP = 130f
