/*
 * Follows one invitee through a schedule's detail screen under Robolectric against the stub
 * server. setUp signs in, posts a schedule for tomorrow from 14:00 to 15:00 at a location with one
 * invitee, and then signs in as that invitee. The invitee has a separate stored item in their own
 * calendar, which shares the schedule_id. linasItem finds that item, and linasStatus reads the
 * invitee's own status from it. The tests open SchedulesDetailActivity for that item, tap the
 * first child of the bottom button view, and poll both the stored status and the button labels.
 * That is how they see an answer reach the server and the buttons change.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.visibleTexts
import android.content.Context
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesAttendeesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.component.QuitSchedulesPopDialog
import com.selnotro.atwork.modules.calendar.component.SchedulesDetailBtView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** An invited attendee reads the schedule's detail, accepts it, then quits it. */
@RunWith(RobolectricTestRunner::class)
class SchedulesDetailFragmentTest {

    private lateinit var server: StubServer
    private lateinit var lina: Store.User
    /**
     * The getter reads the application each time instead of holding it, so each test's fresh
     * application is used.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        val me = signInAs(server)
        lina = server.store().userByLoginName("lina")
        var created = false
        // One day (86,400,000 ms) after now, formatted as yyyyMMdd and read as a number.
        val day = TimeUtil.getStringForMillis(System.currentTimeMillis() + 86_400_000L, "yyyyMMdd").toLong()
        CalendarService.postNewSchedules(context, NewSchedulesRequest().apply {
            summary = "季度复盘"; location = "三号会议室"
            // A beginTime of 1400 and an endTime of 1500 read as 14:00 and 15:00.
            calendarId = me.id; beginDate = day; endDate = day; beginTime = 1400; endTime = 1500
            // The invitee is identified by user id together with the stub store's domain id.
            attendees.add(SchedulesAttendeesRequest().apply { userId = lina.id; domainId = server.store().domainId; name = lina.name })
        }, object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(t: SchedulesDetailResponse) { created = true }
            override fun networkFail(reason: NetWorkFailReason) { throw AssertionError(reason.toString()) }
        })
        // The posting must finish before the sign-in below, because the schedule belongs to the
        // first user.
        idleUntil { created }
        // From here on the detail is read as the invitee, so its buttons are the invitee's answer
        // buttons.
        signInAs(server, "lina")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * first throws if the invitee has no item, which fails the test before any screen opens.
     */
    private fun linasItem(): JsonObject = server.store().area<JsonObject>("calendar.schedules").values.first { it.get("calendar_id").asString == lina.id }

    /**
     * Reads the status of the invitee's own entry in the attendee list, not the status of the
     * organiser or anyone else.
     */
    private fun linasStatus(): String = linasItem().getAsJsonArray("attendees")
        .map { it.asJsonObject }.first { it.get("user_id").asString == lina.id }.get("status").asString

    private fun openDetail(): FragmentActivity = openDetailScreen().get()

    private fun openDetailScreen(): ActivityController<SchedulesDetailActivity> {
        val item = linasItem()
        // The intent carries only the item's id and scheduleId, so the title, location and people
        // all come from the detail loading again.
        val intent = SchedulesDetailActivity.getIntent(context)
            .putExtra("SCHEDULES_DATA", SchedulesListData().apply { id = item.get("id").asString; scheduleId = item.get("schedule_id").asString })
            .putExtra("SERVICE_TYPE_ID_DATA", "id")
        val screen = Robolectric.buildActivity(SchedulesDetailActivity::class.java, intent).setup()
        // The title equals the summary only after the load has landed, so callers can assert on
        // the loaded fields straight away.
        idleUntil { screen.get().findViewById<TextView>(R.id.tvTitle).text.toString() == "季度复盘" }
        return screen
    }

    @Test
    fun theAttendeeAcceptsThenQuitsTheSchedule() {
        val detail = openDetail()
        assertEquals("三号会议室", detail.findViewById<TextView>(R.id.tvLocationTime).text.toString())
        val buttons = detail.findViewById<SchedulesDetailBtView>(R.id.btBottom)
        // A pending invitee sees two buttons, and the first of them accepts.
        assertEquals(listOf("接受", "拒绝"), buttons.buttonLabels)

        buttons.getChildAt(0).performClick()
        // Polls the stub store, because the answer is sent asynchronously.
        idleUntil { "accepted" == linasStatus() }
        // Once accepted, the two buttons become a single quit button at index 0.
        idleUntil { listOf("退出日程") == buttons.buttonLabels }

        buttons.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The quit dialog is a child of one of the activity's fragments, so the search goes
        // through each fragment's child manager.
        val quit = detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<QuitSchedulesPopDialog>().first()
        quit.requireView().findViewById<View>(R.id.tvDeleteFirst).performClick()
        // Quitting takes two taps: the first and then the second choice in the dialog.
        quit.requireView().findViewById<View>(R.id.tvDeleteSecond).performClick()

        // Quitting after accepting is recorded as a rejection, and then the detail closes itself.
        idleUntil { "rejected" == linasStatus() }
        idleUntil { detail.isFinishing }
    }

    @Test
    fun theQuitChoicesCloseWhenTheDetailIsRecreated() {
        val screen = openDetailScreen()
        val buttons = screen.get().findViewById<SchedulesDetailBtView>(R.id.btBottom)
        buttons.getChildAt(0).performClick()
        idleUntil { listOf("退出日程") == buttons.buttonLabels }
        buttons.getChildAt(0).performClick()
        // This is a lambda, so each call re-reads the current activity, which after recreate is
        // the new one.
        val shown = { screen.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<QuitSchedulesPopDialog>() }
        idleUntil { shown().size == 1 }
        // a rotation re-creates it without the schedule the detail gave
        screen.recreate()
        // The restored dialog must remove itself, because it comes back without the schedule it
        // needs.
        idleUntil { shown().isEmpty() }
    }

    @Test
    fun anAnswerStraightAfterOpeningKeepsItsButtons() {
        // the calendar opens the detail with the schedule it lists: its buttons show at once,
        // while the detail is loaded again
        var listed: SchedulesListData? = null
        val item = linasItem()
        // Fetching the full detail first copies how the calendar hands the detail an
        // already-listed schedule.
        CalendarService.getSchedulesDetail(context, item.get("id").asString, -1, "id", object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(t: SchedulesDetailResponse) { listed = t.result }
            override fun networkFail(reason: NetWorkFailReason) { throw AssertionError(reason.toString()) }
        })
        idleUntil { listed != null }
        val intent = SchedulesDetailActivity.getIntent(context).putExtra("SCHEDULES_DATA", listed).putExtra("SERVICE_TYPE_ID_DATA", "id")
        val detail = Robolectric.buildActivity(SchedulesDetailActivity::class.java, intent).setup().get()
        val buttons = detail.findViewById<SchedulesDetailBtView>(R.id.btBottom)
        // This is asserted right after setup with no wait, so the buttons come from the schedule
        // passed in the intent.
        assertEquals(listOf("接受", "拒绝"), buttons.buttonLabels)

        buttons.getChildAt(0).performClick()
        idleUntil { "accepted" == linasStatus() }
        idleUntil { listOf("退出日程") == buttons.buttonLabels }
        // the load begun at opening has landed by now, and the buttons stay
        Thread.sleep(500)
        idleUntil { true }
        assertEquals(listOf("退出日程"), buttons.buttonLabels)
    }

    @Test
    fun theDetailShowsItsRowsWithTheirLabels() {
        val detail = openDetail()
        shadowOf(Looper.getMainLooper()).idle()
        val location = detail.findViewById<View>(R.id.rlLocation)
        assertTrue(location.height > 0)
        // The row shows exactly two texts, its label and then the location, with nothing else
        // visible.
        assertEquals(listOf(detail.getString(R.string.layouts2_location), "三号会议室"), visibleTexts(location))
        val players = detail.findViewById<View>(R.id.rlPlayers)
        assertTrue(players.height > 0 && detail.getString(R.string.layouts2_organizer) in visibleTexts(players))
        // a one-day schedule's time reads as a range: tomorrow 14:00 to 15:00
        val time = detail.findViewById<TextView>(R.id.tvBeginTime).text.toString()
        // For example, 1400 and 1500 show as 2:00 and 3:00. The text before the space is the day,
        // which is left unchecked.
        assertTrue(time, time.endsWith(" 2:00-3:00"))
    }

    @Test
    fun eachStatusIconSitsBetweenItsAttendeeAndTheComma() {
        val day = TimeUtil.getStringForMillis(System.currentTimeMillis() + 86_400_000L, "yyyyMMdd").toLong()
        var created: SchedulesListData? = null
        // Posted while the invitee is signed in, into their own calendar, with two other users
        // invited.
        CalendarService.postNewSchedules(context, NewSchedulesRequest().apply {
            summary = "周会"; calendarId = lina.id; beginDate = day; endDate = day; beginTime = 900; endTime = 1000
            for (name in listOf("zhangwei", "wangfang")) {
                val user = server.store().userByLoginName(name)
                attendees.add(SchedulesAttendeesRequest().apply { userId = user.id; domainId = server.store().domainId; this.name = user.name })
            }
        }, object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(t: SchedulesDetailResponse) { created = t.result }
            override fun networkFail(reason: NetWorkFailReason) { throw AssertionError(reason.toString()) }
        })
        idleUntil { created != null }
        // The posted result goes in directly, so the names render without a reload.
        val intent = SchedulesDetailActivity.getIntent(context).putExtra("SCHEDULES_DATA", created).putExtra("SERVICE_TYPE_ID_DATA", "id")
        val names = Robolectric.buildActivity(SchedulesDetailActivity::class.java, intent).setup().get().findViewById<TextView>(R.id.tvAttendeesName)
        idleUntil { names.text.isNotEmpty() }
        // both are pending: each name shows its icon, then the comma
        val text = names.text as Spanned
        val shown = SpannableStringBuilder(text)
        // Removes each ImageSpan's range from a copy, starting from the last span, so that the
        // offsets of earlier spans stay valid. For example, "A[icon],B[icon]" becomes "A,B". This
        // shows that each icon sits between its name and the comma.
        text.getSpans(0, text.length, ImageSpan::class.java).sortedByDescending { text.getSpanStart(it) }.forEach { shown.delete(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals("张伟,王芳", shown.toString())
    }
}
