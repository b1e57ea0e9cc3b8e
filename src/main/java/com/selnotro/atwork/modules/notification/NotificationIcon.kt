package com.selnotro.atwork.modules.notification

import android.content.Context
import androidx.annotation.DrawableRes

/** The small icon of the app's notifications. */
object NotificationIcon {

    /** The build's "icon_notice_small" mipmap, or the app logo when the build has none. */
    @JvmStatic
    @DrawableRes
    fun getIconNoticeSmall(context: Context): Int {
        val small = context.resources.getIdentifier("icon_notice_small", "mipmap", context.packageName)
        if (small != 0) {
            return small
        }
        return context.resources.getIdentifier("icon_logo", "mipmap", context.packageName)
    }
}
