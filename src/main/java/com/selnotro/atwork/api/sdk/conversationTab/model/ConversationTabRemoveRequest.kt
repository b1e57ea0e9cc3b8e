package com.selnotro.atwork.api.sdk.conversationTab.model

import com.google.gson.annotations.SerializedName

/**
 * 移除会话 Tab 请求参数
 *
 */
data class ConversationTabRemoveRequest(

    @SerializedName("tab")
    var tab: String = "",
)
