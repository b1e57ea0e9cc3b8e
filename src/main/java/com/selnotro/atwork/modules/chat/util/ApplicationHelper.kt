package com.selnotro.atwork.modules.chat.util

import com.w6s.ctxApp

/** App-wide helpers of the running program. */
object ApplicationHelper {

    /** A string resource of the app. */
    @JvmStatic
    fun getResourceString(resId: Int): String = ctxApp.getString(resId)
}
