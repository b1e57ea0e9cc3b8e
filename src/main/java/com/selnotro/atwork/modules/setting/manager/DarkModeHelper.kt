/*
 * Returns the label for the current dark mode: the follow-system text when auto mode is on
 * (checked first), otherwise the opened or closed text.
 */
package com.selnotro.atwork.modules.setting.manager

import com.velbevan.workplus.skin.theme.core.dark.isDarkModeAuto
import com.velbevan.workplus.skin.theme.core.dark.isDarkModeDark
import com.selnotro.atwork.R
import com.w6s.ctxApp

fun getDarkModeShowLabel(): String {
    return when {
        isDarkModeAuto() -> ctxApp.getString(R.string.follow_system)
        isDarkModeDark() -> ctxApp.getString(R.string.notification_switch_opened)
        else -> ctxApp.getString(R.string.notification_switch_closed)
    }
}
