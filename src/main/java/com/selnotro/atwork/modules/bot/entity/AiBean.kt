package com.selnotro.atwork.modules.bot.entity

/**
 * Ai 扩展BEAN
 */
data class AiBean(
    var botId: String = "",
    var avatar: String = "",
    var title: String = "",
    var desc:String = "",
    var icon: Int = -1,
    var otherBot: Boolean = false
)
