package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData

/**
 * A schedule that overlaps the one being edited: its dates (yyyyMMdd), times (HHmm), repeat rule,
 * the overlapping span (conflict_begin_time/conflict_end_time, yyyyMMddHHmm) and the members busy in it.
 */
class ScheduleConflictsData {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("summary")
    var summary: String = ""

    @SerializedName("begin_date")
    var beginDate: Long = -1

    @SerializedName("begin_time")
    var beginTime: Long = -1

    @SerializedName("end_date")
    var endDate: Long = -1

    @SerializedName("end_time")
    var endTime: Long = -1

    @SerializedName("repeat_type")
    var repeatType: String = "none"

    @SerializedName("conflict_begin_time")
    var conflictBeginTime: Long = -1

    @SerializedName("conflict_end_time")
    var conflictEndTime: Long = -1

    @SerializedName("members")
    var members: ArrayList<SchedulesOwnerData> = ArrayList()
}
