package com.selnotro.atwork.infrastructure.model.voip

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo

/** A member of a call, and whether the member started it. */
class VoipMeetingMember(
    @SerializedName("user")
    var user: UserHandleInfo? = null,
    @SerializedName("user_type")
    var userType: UserType = UserType.Recipient,
    /** When the member joined; -1 while not joined. */
    @SerializedName("join_time")
    var joinTime: Long = -1L,
)
