package com.selnotro.atwork.api.sdk.voip.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo

/** The answer to inviting members into a call: the members now invited. */
class InviteMembersResponseJson : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result? = null

    class Result {
        @SerializedName("meeting_id")
        var meetingId: String = ""

        @SerializedName("members")
        var members: List<UserHandleInfo> = emptyList()
    }
}
