package com.selnotro.atwork.api.sdk.conversationTab.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.conversationTab.TabSettings

/** What the server answers after a conversation tab was added, reset or removed: the tab settings now. */
class AddOrResetConversationResult {

    @SerializedName("tab_settings")
    var tabSettings: TabSettings? = null
}
