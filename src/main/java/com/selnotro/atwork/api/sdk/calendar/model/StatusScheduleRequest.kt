package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName

/** Body that sets the user's answer to a schedule, e.g. "accepted" or "rejected". */
class StatusScheduleRequest {
    @SerializedName("status")
    var status: String = ""
}
