package com.selnotro.atwork.modules.bot

/**
 * 机器人展示用的公共属性
 */
data class BotDisplayInfo(
    val id: String,
    val name: String?,
    val avatar: String?,
    var intro: String? = null,
    val searchable: List<String>? = name?.let { listOf(it) }
)
