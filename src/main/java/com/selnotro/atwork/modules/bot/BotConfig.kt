/*
 * Reports whether the bot feature is on. Lite configurations ask domain settings for the "bot"
 * feature control, and every other configuration enables it.
 */
@file:JvmName("BotConfig")

package com.selnotro.atwork.modules.bot

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

fun isEnabled(): Boolean {
    return if (BeeWorks.getInstance().config.isLite) {
        DomainSettingsManager.getInstance().isFeatureControlEnabled("bot")
    } else {
        true
    }
}
