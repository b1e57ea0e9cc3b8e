package com.selnotro.atwork.modules.bot.entity

/**
 * webhook icon 选择数据类
 */
data class WebhookIconSelectBean(val avatar: String = "", var selected: Boolean = false)
