package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData

/**
 * Body of a new or edited schedule. Dates are yyyyMMdd, times HHmm. For a repeating schedule
 * endDate is the repeat's last day and scheduleDate the day edited; updateTodayOnly limits an edit
 * of a repeating schedule to that day.
 */
class NewSchedulesRequest {
    @SerializedName("summary")
    var summary: String = ""

    @SerializedName("calendar_id")
    var calendarId: String = ""

    @SerializedName("full_time")
    var fullTime: Boolean = false

    @SerializedName("begin_date")
    var beginDate: Long = -1

    @SerializedName("begin_time")
    var beginTime: Long = -1

    @SerializedName("end_date")
    var endDate: Long = -1

    @SerializedName("end_time")
    var endTime: Long = -1

    @SerializedName("span_days")
    var spanDays: Int = 0

    @SerializedName("location")
    var location: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("reminder")
    var reminder: SchedulesListData.Reminder = SchedulesListData.Reminder()

    @SerializedName("repeat_type")
    var repeatType: String = SchedulesListData.REPEAT_NONE

    @SerializedName("schedule_date")
    var scheduleDate: Long = -1

    @SerializedName("update_today_only")
    var updateTodayOnly: Boolean = false

    @SerializedName("attachments")
    var attachments: ArrayList<SchedulesAttachmentsData> = ArrayList()

    @SerializedName("attendees")
    var attendees: ArrayList<SchedulesAttendeesRequest> = ArrayList()

    @SerializedName("discussion_id")
    var discussionId: String = ""
}
