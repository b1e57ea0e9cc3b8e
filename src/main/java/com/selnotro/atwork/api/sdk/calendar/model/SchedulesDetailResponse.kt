package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData

/** Answer of a schedule query or creation: the schedule in "result". */
class SchedulesDetailResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: SchedulesListData = SchedulesListData()
}
