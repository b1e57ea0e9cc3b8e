package com.selnotro.atwork.modules.setting

/**
 * A row of the service number notice list: a group title whose one-click action starts (or
 * closes) the notices of all its apps, or an app row.
 */
enum class InformationOneKeyType {
    ONE_CLICK_START_NOTIFY,
    ONE_CLICK_CLOSE_NOTIFY,
    CONTENT
}
