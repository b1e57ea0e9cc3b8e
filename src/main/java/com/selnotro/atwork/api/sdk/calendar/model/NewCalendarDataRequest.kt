package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData

/** Body of a calendar update: its name, description, colour and the whole shares list. */
class NewCalendarDataRequest {
    @SerializedName("summary")
    var summary: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("color")
    var color: String = ""

    @SerializedName("shares")
    var shares: ArrayList<CalendarSharesData> = ArrayList()
}
