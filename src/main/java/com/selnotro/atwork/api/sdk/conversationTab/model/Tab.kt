package com.selnotro.atwork.api.sdk.conversationTab.model

import com.selnotro.atwork.infrastructure.model.conversationTab.Settings
import com.google.gson.annotations.SerializedName

/**
 * 会话 Tab model
 *
 */
data class Tab(

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("type")
    var type: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("en_title")
    var enTitle: String? = null,

    @SerializedName("tw_title")
    var twTitle: String? = null,

    @SerializedName("icon")
    var icon: String? = null,

    @SerializedName("parent_id")
    var parentId: String? = null,

    @SerializedName("settings")
    var settings: MutableList<Settings> = mutableListOf(),
)
