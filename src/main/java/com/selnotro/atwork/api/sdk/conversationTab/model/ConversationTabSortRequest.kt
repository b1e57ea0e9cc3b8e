package com.selnotro.atwork.api.sdk.conversationTab.model

import com.google.gson.annotations.SerializedName

/**
 * 排序会话 Tab 请求参数
 *
 */
data class ConversationTabSortRequest(

    @SerializedName("parent_id")
    var parentId: String? = null,

    @SerializedName("tabs")
    var tabs: MutableList<String> = mutableListOf(),

)
