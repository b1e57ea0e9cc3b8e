package com.selnotro.atwork.api.sdk.conversationTab.model

import com.google.gson.annotations.SerializedName

/**
 * 添加会话 Tab 请求参数
 *
 */
data class ConversationTabAddOrResetRequest(

    @SerializedName("tab")
    var tab: Tab,
)
