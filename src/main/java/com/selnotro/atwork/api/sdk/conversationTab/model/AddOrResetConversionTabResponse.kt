/*
 * Reply envelope of adding, resetting or removing a conversation tab.
 */
package com.selnotro.atwork.api.sdk.conversationTab.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class AddOrResetConversionTabResponse : BasicResponseJSON() {

    /**
     * Reading this before Gson sets it throws UninitializedPropertyAccessException.
     */
    @SerializedName("result")
    lateinit var result: AddOrResetConversationResult
}
