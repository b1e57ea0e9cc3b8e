package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData

/** Answer of a calendar query or update: the calendar in "result". */
class CalendarDetailResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: CalendarDetailData = CalendarDetailData()
}
