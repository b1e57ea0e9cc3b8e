/*
 * Robolectric tests check the meeting card and the reservation time text in the zh-rCN locale, so
 * the labels and date format are the Chinese ones. `at` turns a day, hour and minute of one fixed
 * month into milliseconds, with seconds and milliseconds zeroed. The first test refreshes a card
 * with a cancelled reserved meeting and reads its title, template rows, status and reservation
 * line. The second calls `getReserveTime` directly for a range that crosses midnight.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.meeting.component.getReserveTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

/** The meeting card of a chat (MeetingChatCardView): its title, rows, status and reservation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class MeetingTemplateCardTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Seconds and milliseconds are cleared so each value lands on an exact minute and the
     * formatted times are whole minutes.
     */
    private fun at(day: Int, hour: Int, minute: Int = 0) = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, day, hour, minute, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun aCancelledReservedMeetingShowsItsStatusAndReservedTime() {
        val card = MeetingChatCardView(context)
        val meeting = MeetingTemplateMessage().apply {
            deliveryId = "meet-1"
            meetingType = "WORKPLUS_MEET"
            // The meeting type and reserve business type are set so the card shows the reservation
            // label and time. `cancel` true makes the status row read cancelled.
            meetingBizType = "Reserve"
            meetingReserveStartTime = at(8, 14)
            meetingReserveEndTime = at(8, 15, 30)
            cancel = true
            title = "周会"
            // One template row with a placeholder filled from the data entry whose key is "topic",
            // so the content view gets exactly one child.
            templateContents = mutableListOf(mutableListOf(TemplateMessage.TemplateContent("主题：{{topic.DATA}}")))
            templateDataList = mutableListOf(TemplateMessage.TemplateData().apply { key = "topic"; value = "季度计划" })
        }

        card.refresh(meeting)

        assertEquals("周会", card.tvTitle.text.toString())
        assertEquals(1, card.templateContentView().childCount)
        assertEquals(View.VISIBLE, card.templateMeetingStatusViewGroup().visibility)
        assertEquals("已取消", card.templateMeetingStatusValueView().text.toString())
        assertEquals("预约时间：", card.templateMeetingInfoLabelView().text.toString())
        // Start and end fall on the same day, so the day is written once, followed by the start
        // and end times.
        assertEquals("3月8日 14:00-15:30", card.templateMeetingInfoValueView().text.toString())
    }

    @Test
    fun aReservationOverMidnightNamesBothDays() {
        // When the range crosses midnight, each end is written with its own day before its time.
        assertEquals("3月8日 23:00-3月9日 01:00", getReserveTime(context, at(8, 23), at(9, 1)))
    }
}
