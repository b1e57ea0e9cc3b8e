/*
 * Turns a shared chat message into a screen. Link and invitation shares both go through openUrl,
 * which ignores a missing or empty url. A schedule share is copied field by field into a schedule
 * list item and sent to the detail screen marked as shared. Nothing is returned, and a null
 * message or missing schedule item starts nothing.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity

/** Opens what a shared message carries: a link or an invitation in the web view, a schedule in its detail screen. */
object ShareMsgHelper {

    @JvmStatic
    fun jumpLinkShare(context: Context, message: ShareChatMessage?) {
        // A null message or content gives a null url, so openUrl returns without starting
        // anything.
        openUrl(context, message?.content?.url)
    }

    @JvmStatic
    fun jumpOrgInvite(context: Context, message: ShareChatMessage) {
        openUrl(context, message.content.url)
    }

    /** The shared schedule's detail, looked up by its schedule id as a shared one. */
    @JvmStatic
    fun jumpScheduleShare(context: Context, message: ShareChatMessage?) {
        // Without a schedule item, nothing is opened.
        val item = message?.mScheduleItem ?: return
        val schedule = SchedulesListData().apply {
            // The id and the scheduleId both take the shared schedule id; null text fields become
            // empty strings.
            id = item.scheduleId ?: ""
            scheduleId = item.scheduleId ?: ""
            calendarId = item.calendarId ?: ""
            summary = item.summary ?: ""
            location = item.location ?: ""
            beginDate = item.beginDate
            beginTime = item.beginTime
            endDate = item.endDate
            endTime = item.endTime
            fullTime = item.fullTime
            // A null repeat type leaves the list item's own default in place.
            item.repeatType?.let { repeatType = it }
        }
        val intent = SchedulesDetailActivity.getIntent(context)
            .putExtra("SCHEDULES_DATA", schedule)
            .putExtra("SCHEDULES_DATA_TYPE", "SCHEDULES_TYPE_SHARE")
            .putExtra("SERVICE_TYPE_ID_DATA", "schedule_id")
            .putExtra("SCHEDULES_FROM_SHARE", true)
        context.startActivity(intent)
    }

    private fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        // Only a non-empty url reaches this line.
        context.startActivity(WebViewActivity.getIntent(context, WebViewControlAction.newAction().setUrl(url)))
    }
}
