package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetTemplateChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.meeting.component.getReserveTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

/** The meeting card of a chat: its title, rows, status and reservation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class MeetingTemplateCardTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** The card's views, as a meeting item view hands them to its presenter. */
    private inner class Card : LinearLayout(context), IMeetingTemplateChatView {
        val title = TextView(context)
        val content = LinearLayout(context)
        val no = TextView(context)
        val status = LinearLayout(context)
        val statusLabel = TextView(context)
        val statusValue = TextView(context)
        val info = LinearLayout(context)
        val infoLabel = TextView(context)
        val infoValue = TextView(context)
        val loading = View(context)
        val actions = LinearLayout(context)
        val enter = TextView(context)
        val divider = View(context)
        val check = TextView(context)
        override fun templateTitleView() = title
        override fun templateContentView(): ViewGroup = content
        override fun templateMeetingNoView() = no
        override fun templateMeetingStatusViewGroup(): View = status
        override fun templateMeetingStatusLabelView() = statusLabel
        override fun templateMeetingStatusValueView() = statusValue
        override fun templateMeetingInfoViewGroup(): View = info
        override fun templateMeetingInfoLabelView() = infoLabel
        override fun templateMeetingInfoValueView() = infoValue
        override fun templateMeetingLoadingView() = loading
        override fun templateMeetingActionViewGroup(): View = actions
        override fun templateMeetingActionEnterView() = enter
        override fun templateMeetingActionDividerView() = divider
        override fun templateMeetingActionCheckView() = check
    }

    private fun at(day: Int, hour: Int, minute: Int = 0) = Calendar.getInstance().apply {
        set(2026, Calendar.MARCH, day, hour, minute, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun aCancelledReservedMeetingShowsItsStatusAndReservedTime() {
        val card = Card()
        val meeting = MeetingTemplateMessage().apply {
            deliveryId = "meet-1"
            meetingType = "WORKPLUS_MEET"
            meetingBizType = "Reserve"
            meetingReserveStartTime = at(8, 14)
            meetingReserveEndTime = at(8, 15, 30)
            cancel = true
            title = "周会"
            templateContents = mutableListOf(mutableListOf(TemplateMessage.TemplateContent("主题：{{topic.DATA}}")))
            templateDataList = mutableListOf(TemplateMessage.TemplateData().apply { key = "topic"; value = "季度计划" })
        }

        MeetTemplateChatViewRefreshUIPresenter(card).refreshItemView(meeting)

        assertEquals("周会", card.title.text.toString())
        assertEquals(1, card.content.childCount)
        assertEquals(View.VISIBLE, card.status.visibility)
        assertEquals("已取消", card.statusValue.text.toString())
        assertEquals("预约时间：", card.infoLabel.text.toString())
        assertEquals("3月8日 14:00-15:30", card.infoValue.text.toString())
    }

    @Test
    fun aReservationOverMidnightNamesBothDays() {
        assertEquals("3月8日 23:00-3月9日 01:00", getReserveTime(context, at(8, 23), at(9, 1)))
    }
}
