package com.selnotro.atwork.api.sdk.conversationTab.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.conversationTab.ConversationTab

/** A conversation's tabs as the server lists them (query and sort answer with it). */
class QueryConversionTabListResponse : BasicResponseJSON() {

    @SerializedName("result")
    lateinit var result: ConversationTab
}
