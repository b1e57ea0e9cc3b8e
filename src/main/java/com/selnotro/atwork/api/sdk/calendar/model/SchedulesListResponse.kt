package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData

/** Answer of a schedule listing or update: the schedules in "result". */
class SchedulesListResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: ArrayList<SchedulesListData> = ArrayList()
}
