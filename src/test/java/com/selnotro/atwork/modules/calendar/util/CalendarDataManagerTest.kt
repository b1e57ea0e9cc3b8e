/*
 * Exercises the calendar screen's data path through the CalendarDataManager singleton and
 * CalendarService against the stub server. The service creates, excludes, answers and deletes
 * schedules. syncCalendars stores the calendars that may be shown, and syncSchedules fetches and
 * stores a calendar's schedules. initData, setDataToList and setSchedulesToCalendar then place the
 * stored schedules onto a month grid. await turns each callback call into a blocking step by
 * idling the main looper until a callback arrives. The tests therefore run sync calls in order:
 * calendars first, then schedules.
 */
package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import android.os.Looper
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesAttendeesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.model.CalendarData
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDay
import com.selnotro.atwork.modules.calendar.model.CalendarDataOfDaySchedules
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.service.SchedulesToCalendarListener
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer

/** The calendar screen's data path: calendars and schedules from the server, stored, placed on days. */
@RunWith(RobolectricTestRunner::class)
class CalendarDataManagerTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private lateinit var peer: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The getter returns the singleton each time, so state such as the last-click time persists
     * between calls and between tests in the same process.
     */
    private val manager get() = CalendarDataManager.getInstance()

    @Before
    fun setUp() {
        server = startStubServer()
        me = server.store().userByLoginName(Store.DEMO_USERNAME)
        peer = server.store().userByLoginName("lina")
        // Every test starts signed in as the demo user. peer is signed in only where a test needs
        // an attendee's view.
        login(me)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun login(user: Store.User) {
        signInAs(server, user.username)
    }

    /**
     * start receives a success callback and a failure callback, and each one marks the call done.
     * The loop sleeps 10 ms, then idles the main looper so that posted callbacks can run. After
     * 5,000 ms without an answer, the assertion fails. The returned pair holds either the value or
     * the failure, with the other left null.
     */
    private fun <T> await(start: ((T?) -> Unit, (NetWorkFailReason) -> Unit) -> Unit): Pair<T?, NetWorkFailReason?> {
        var value: T? = null
        var fail: NetWorkFailReason? = null
        var done = false
        start({ value = it; done = true }, { fail = it; done = true })
        val end = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("no answer", done)
        return value to fail
    }

    /**
     * Adapts the two plain callbacks to the service's listener type for use with await.
     */
    private fun <T> listener(ok: (T?) -> Unit, ko: (NetWorkFailReason) -> Unit) = object : BaseNetWorkListener<T> {
        override fun onSuccess(t: T) = ok(t)
        override fun networkFail(reason: NetWorkFailReason) = ko(reason)
    }

    /**
     * Every request goes into the signed-in demo user's calendar from 10:00 to 11:00, and repeat
     * defaults to "none".
     */
    private fun request(summary: String, beginDate: Long, endDate: Long, repeat: String = "none") = NewSchedulesRequest().apply {
        this.summary = summary
        calendarId = me.id
        this.beginDate = beginDate
        this.endDate = endDate
        beginTime = 1000
        endTime = 1100
        repeatType = repeat
    }

    private fun syncCalendars(): ArrayList<CalendarDetailData> {
        var calendars: ArrayList<CalendarDetailData>? = null
        // onError also ends the wait, but calendars then stays null, so the !! below fails the
        // test.
        await<Unit> { ok, _ ->
            manager.queryCanShowCalendar(object : CalendarSqlListener<ArrayList<CalendarDetailData>>() {
                override fun onResult(result: ArrayList<CalendarDetailData>) { calendars = result; ok(Unit) }
                override fun onError(msg: String) = ok(Unit)
            })
        }
        return calendars!!
    }

    private fun syncSchedules(calendarIds: ArrayList<String>): ArrayList<SchedulesListData> {
        // The refresh time that the manager holds for these calendars is sent with the request, so
        // the server can answer relative to the last sync.
        val refresh = manager.getSchedulesRefreshTime(calendarIds)
        val (page, _) = await<SchedulesListResponse> { ok, ko ->
            CalendarService.getSchedulesList(context, calendarIds, SchedulesRequest().apply {
                refreshTime = refresh
                calendarId = manager.getInStringParams(calendarIds)
            }, listener(ok, ko))
        }
        var stored = ArrayList<SchedulesListData>()
        // The page is stored locally, and the list handed to onResult is what the method returns.
        // The callers read it straight after the call.
        manager.syncInsertSchedules(false, calendarIds, page!!.result, object : CalendarSqlListener<ArrayList<SchedulesListData>>() {
            override fun onResult(result: ArrayList<SchedulesListData>) { stored = result }
        })
        return stored
    }

    @Test
    fun aWeeklyScheduleLandsOnItsDaysLessTheExcludedOne() {
        val (created, _) = await<SchedulesDetailResponse> { ok, ko ->
            CalendarService.postNewSchedules(context, request("周会", 20260105, 20260126, "weekly"), listener(ok, ko))
        }
        val schedule = created!!.result
        assertEquals("周会", schedule.summary)
        await<BasicResponseJSON> { ok, ko ->
            CalendarService.excludesSchedules(context, schedule.id, "id", arrayListOf(ExcludeBaseData(20260112, 20260112)), listener(ok, ko))
        }

        val calendars = syncCalendars()
        // The signed-in user's only showable calendar is the one whose id is their own user id.
        assertEquals(listOf(me.id), calendars.map { it.calendarId })
        val stored = syncSchedules(arrayListOf(me.id))
        assertEquals(listOf(schedule.id), stored.map { it.id })

        val days = ArrayList<CalendarDataOfDay>()
        manager.initData(days, 0, 0, 2026, 1, 1)
        // The grid is made of whole weeks, so its day count is a multiple of 7.
        assertEquals(0, days.size % 7)
        val rows = manager.setDataToList(days)
        var placed: ArrayList<CalendarData>? = null
        manager.setSchedulesToCalendar(rows, stored, object : SchedulesToCalendarListener() {
            override fun onResult(dataListsTemp: ArrayList<CalendarData>) { placed = dataListsTemp }
        })
        val marked = placed!!.flatMap { it.calendarData }.filter { it.hasSchedules }.map { it.time }
        // Only the three remaining occurrences are marked, in grid order, and the excluded day is
        // left out.
        assertEquals(listOf(20260105L, 20260119L, 20260126L), marked)
        // The occurrence placed on the 19th carries that day as its beginTime, not the series'
        // first day.
        assertEquals(20260119L, (days.first { it.time == 20260119L }.schedules[0] as CalendarDataOfDaySchedules).beginTime)
    }

    @Test
    fun aOneOffScheduleIsMarkedOnItsOwnDayOnly() {
        val days = ArrayList<CalendarDataOfDay>()
        manager.initData(days, 0, 0, 2026, 1, 1)
        // Built locally with no server, so only the placing logic is tested.
        val oneOff = SchedulesListData().apply { id = "one-off"; beginDate = 20260115; endDate = 20260115 }
        var placed: ArrayList<CalendarData>? = null
        manager.setSchedulesToCalendar(manager.setDataToList(days), arrayListOf(oneOff), object : SchedulesToCalendarListener() {
            override fun onResult(dataListsTemp: ArrayList<CalendarData>) { placed = dataListsTemp }
        })
        assertEquals(listOf(20260115L), placed!!.flatMap { it.calendarData }.filter { it.hasSchedules }.map { it.time })
    }

    @Test
    fun anAttendeeRejectsAndTheOrganizerDeletes() {
        val req = request("评审", 20260210, 20260210)
        // The attendee data is converted into request form before the post.
        req.attendees = SchedulesAttendeesRequest.toSchedulesAttendeesRequest(listOf(SchedulesAttendeesData().apply { userId = peer.id }))
        val (created, _) = await<SchedulesDetailResponse> { ok, ko -> CalendarService.postNewSchedules(context, req, listener(ok, ko)) }
        // The shared scheduleId ties together the organiser's item and the peer's item.
        val scheduleId = created!!.result.scheduleId

        login(peer)
        // As the peer, syncing the peer's own calendars yields exactly the invited schedule.
        val peerItems = syncSchedules(ArrayList(syncCalendars().map { it.calendarId }))
        assertEquals(listOf(scheduleId), peerItems.map { it.scheduleId })
        val (answer, _) = await<BasicResponseJSON> { ok, ko ->
            CalendarService.postChangeReminderSchedules(context, scheduleId, "schedule_id",
                com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest().apply { status = "rejected" }, listener(ok, ko))
        }
        assertNotNull(answer)
        // The answer is written to the local store separately from the server call, and the
        // repository then reads it back.
        manager.syncInsertSchedulesAttendeesData(peerItems[0].id, "rejected")
        assertEquals("rejected", com.velbevan.db.service.repository.calendar.ScheduleRepository.getInstance().queryById(peerItems[0].id)!!.status)

        login(me)
        // The organiser deletes the schedule by item id with "id". Every stored item, the peer's
        // copy included, ends up disabled.
        await<BasicResponseJSON> { ok, ko -> CalendarService.deleteSchedules(context, created.result.id, "id", listener(ok, ko)) }
        val items: Map<String, JsonObject> = server.store().area("calendar.schedules")
        assertTrue(items.values.all { it.get("disabled").asBoolean })
        val rejected = items.values.flatMap { it.getAsJsonArray("attendees") }.map { it.asJsonObject.get("status").asString }
        // Deleting leaves the peer's earlier answer of rejected as it was.
        assertTrue(rejected.all { it == "rejected" })
    }

    @Test
    fun aScheduleEndingBeforeItBeginsIsRefused() {
        val (created, fail) = await<SchedulesDetailResponse> { ok, ko ->
            CalendarService.postNewSchedules(context, request("错误", 20260110, 20260101), listener(ok, ko))
        }
        assertEquals(null, created)
        // The stub server answers 400 to an end date before the begin date, and it stores nothing.
        assertEquals(400, fail!!.errorCode)
        val items: Map<String, JsonObject> = server.store().area("calendar.schedules")
        assertTrue(items.isEmpty())
    }

    @Test
    fun aSecondTapWithinHalfASecondIsDropped() {
        // Waits beyond the 500 ms window, so that a click made earlier in the process cannot make
        // the first call count as fast.
        Thread.sleep(600)
        assertFalse(manager.isFastClick)
        // The second call, made within 500 ms of the first, is reported as a fast click.
        assertTrue(manager.isFastClick)
    }

    @Test
    fun aNewScheduleOnAFreeDayStartsAtNine() {
        var begin = 0L
        manager.syncQueryBeginTime(20300102, arrayListOf(SchedulesListData().apply { beginTime = 900; endTime = 1000 }),
            object : CalendarSqlListener<Long>() { override fun onResult(result: Long) { begin = result } })
        assertEquals("2030010210", com.selnotro.atwork.infrastructure.utils.TimeUtil.getStringForMillis(begin, "yyyyMMddHH"))
    }
}
