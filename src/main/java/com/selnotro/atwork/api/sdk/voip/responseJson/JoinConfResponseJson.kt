package com.selnotro.atwork.api.sdk.voip.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to joining a call: the call's type and what a member joins the conference with. */
class JoinConfResponseJson : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result? = null

    class Result {
        @SerializedName("meeting_id")
        var meetingId: String = ""

        @SerializedName("voip_type")
        var voipType: String = ""

        @SerializedName("conference_id")
        var conferenceId: String = ""

        /** The join key: the conference's meeting link for this member. */
        @SerializedName("token")
        var token: String? = null
    }
}
