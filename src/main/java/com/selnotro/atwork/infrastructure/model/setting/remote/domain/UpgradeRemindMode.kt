package com.selnotro.atwork.infrastructure.model.setting.remote.domain

/**
 * How often a non-forced upgrade is offered: at intervals, once per version, or never.
 */
enum class UpgradeRemindMode {
    INTERVAL,
    ONCE,
    NEVER
}
