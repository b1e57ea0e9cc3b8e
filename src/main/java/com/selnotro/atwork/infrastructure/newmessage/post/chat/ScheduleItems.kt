@file:JvmName("ScheduleItems")

package com.selnotro.atwork.infrastructure.newmessage.post.chat

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData

/**
 * The shareable part of a schedule; its creator becomes the shown owner.
 */
fun SchedulesListData.toScheduleItem(): ScheduleItem {
    val data = this
    return ScheduleItem().apply {
        scheduleId = data.scheduleId
        calendarId = data.calendarId
        summary = data.summary
        description = data.description
        location = data.location
        beginDate = data.beginDate
        beginTime = data.beginTime
        endDate = data.endDate
        endTime = data.endTime
        fullTime = data.fullTime
        spanDays = data.spanDays.toLong()
        repeatType = data.repeatType
        data.creator?.let { creator ->
            owner = ScheduleItem.Owner().apply {
                userId = creator.userId
                domainId = creator.domainId
                name = creator.getName()
            }
        }
    }
}
