package com.selnotro.atwork.infrastructure.model.voip

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo

/** What creating, joining or inviting to a call sends. */
class VoipRequestParams {
    @SerializedName("meeting_info")
    var meetingInfo: MeetingInfo? = null

    @SerializedName("voip_type")
    var voipType: VoipType = VoipType.VOICE

    @SerializedName("members")
    var members: List<UserHandleInfo> = emptyList()
}
