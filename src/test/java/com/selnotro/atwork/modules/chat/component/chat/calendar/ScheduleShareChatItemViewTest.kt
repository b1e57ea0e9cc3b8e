/*
 * Tests a schedule shared into a one-to-one chat. createSchedule posts a new schedule for
 * tomorrow, with the peer as attendee, to the stub server and blocks on the listener until the
 * result arrives. The test builds the share message as the peer receives it, signs in as the peer
 * and binds LeftScheduleShareChatItemView. It then taps the card, checks the intent that was
 * started, and launches the detail screen from that same intent. Finally it waits until the detail
 * has loaded the schedule from the server.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesAttendeesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** A schedule shared into a chat: its card shows the schedule, and a tap opens its detail. */
@RunWith(RobolectricTestRunner::class)
class ScheduleShareChatItemViewTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var lina: Store.User
    /**
     * A getter, so every use reads the current Robolectric application.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        lina = server.store().userByLoginName("lina")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun createSchedule(): SchedulesListData {
        var created: SchedulesListData? = null
        // Tomorrow's date, its yyyyMMdd digits read as a Long, used both as start and as end day.
        val day = TimeUtil.getStringForMillis(System.currentTimeMillis() + 86_400_000L, "yyyyMMdd").toLong()
        CalendarService.postNewSchedules(context, NewSchedulesRequest().apply {
            summary = "新品发布会"; location = "一号厅"
            calendarId = me.id; beginDate = day; endDate = day; beginTime = 900; endTime = 1030
            attendees.add(SchedulesAttendeesRequest().apply { userId = lina.id; domainId = server.store().domainId; name = lina.name })
        }, object : BaseNetWorkListener<SchedulesDetailResponse> {
            // The callback keeps the created schedule, which ends the wait below.
            override fun onSuccess(t: SchedulesDetailResponse) { created = t.result }
            // A network failure fails the test with the failure reason as its message.
            override fun networkFail(reason: NetWorkFailReason) { throw AssertionError(reason.toString()) }
        })
        idleUntil { created != null }
        return created!!
    }

    @Test
    fun theSharedScheduleCardOpensTheDetail() {
        val schedule = createSchedule()
        // 张伟 shares it to 李娜, who reads it in their chat
        val message = ShareChatMessage.newSendShareMessage(context, ShareChatMessage.newScheduleItem(schedule), BodyType.Share, ShareChatMessage.ShareType.ScheduleInvite).apply {
            from = me.id; to = lina.id
            mFromType = ParticipantType.User; mToType = ParticipantType.User
            // Marked as received, since the peer reads the message in their chat.
            chatSendType = ChatSendType.RECEIVER
        }
        // The card is built after signing in as the peer, so the app acts as the peer while
        // binding it and opening the detail.
        signInAs(server, "lina")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = LeftScheduleShareChatItemView(activity, Session(me.id, SessionType.User))
        card.refreshItemView(message)
        // Only the ending is checked, since the summary text may carry something before the
        // schedule's title.
        assertTrue(card.findViewById<TextView>(R.id.tvSummary).text.toString().endsWith("新品发布会"))

        card.findViewById<View>(R.id.chat_left_share_content_schedule).performClick()
        // The Robolectric shadow returns the intent the tap started. If nothing was started it is
        // null, and the component access below throws.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SchedulesDetailActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("SCHEDULES_FROM_SHARE", false))

        // The detail is launched with the very intent from the tap, so it gets the share flag that
        // was just checked.
        val detail = Robolectric.buildActivity(SchedulesDetailActivity::class.java, opened).setup().get()
        // The detail loads the schedule after launch, so the test waits until the location is
        // shown before checking the title.
        idleUntil { detail.findViewById<TextView>(R.id.tvLocationTime).text.toString() == "一号厅" }
        assertEquals("新品发布会", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
