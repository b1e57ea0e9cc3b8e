/*
 * Gson-mapped friend application entry holding its status, intro text and addresser, each with an
 * empty default when the key is missing.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.selnotro.atwork.infrastructure.model.friend.FriendsApplyAddresser
import com.google.gson.annotations.SerializedName

data class QueryFriendApplicationsApplying(
    @SerializedName("status")
    val status: String = "",
    @SerializedName("intro")
    val intro: String = "",
    @SerializedName("addresser")
    val addresser: FriendsApplyAddresser = FriendsApplyAddresser()
)
