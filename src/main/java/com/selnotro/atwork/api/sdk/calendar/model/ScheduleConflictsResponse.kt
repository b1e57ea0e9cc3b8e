package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** Answer of a conflict check: the conflicting schedules in "result". */
class ScheduleConflictsResponse : BasicResponseJSON() {
    @SerializedName("result")
    @JvmField
    var result: ArrayList<ScheduleConflictsData> = ArrayList()
}
