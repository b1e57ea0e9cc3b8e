package com.selnotro.atwork.modules.bot.entity

/**
 * webhook icon 选择数据类
 */
data class WebhookIconSelectBean(val avatar: String = "", var selected: Boolean = false) {
    /** The same flag as [selected], as the screens name it. */
    var isSelected: Boolean
        @JvmName("isSelectedFlag") get() = selected
        @JvmName("setSelectedFlag") set(value) {
            selected = value
        }
}
