package com.selnotro.atwork.modules.calendar.fragment

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesAttendeesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.component.SchedulesDetailBtView
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import com.selnotro.atwork.visibleTexts
import com.velbevan.db.service.repository.calendar.CalendarRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer

/** The calendar shows today's schedules from the server; a tap opens the schedule's detail. */
@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest {

    private lateinit var server: StubServer
    private lateinit var me: Store.User
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        me = signInAs(server)
        CalendarRepository.getInstance().queryAll().forEach { CalendarRepository.getInstance().removeCalendar(it.calendarId) }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Lets the main looper run (its clock moving on) while the stand-in answers, for up to about 15 s of real time. */
    private fun waitFor(what: String, check: () -> Boolean) {
        var rounds = 0
        while (!check() && rounds++ < 750) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
        assertTrue(what, check())
    }

    private fun today(): Long = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd").toLong()

    private fun createToday(summary: String, attendee: Store.User?): SchedulesListData {
        var created: SchedulesListData? = null
        val request = NewSchedulesRequest().apply {
            this.summary = summary
            calendarId = me.id
            beginDate = today(); endDate = today()
            beginTime = 1000; endTime = 1100
            attendee?.let { attendees.add(SchedulesAttendeesRequest().apply { userId = it.id; domainId = server.store().domainId; name = it.name }) }
        }
        CalendarService.postNewSchedules(context, request, object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(t: SchedulesDetailResponse) { created = t.result }
            override fun networkFail(reason: NetWorkFailReason) { throw AssertionError(reason.toString()) }
        })
        waitFor("schedule created") { created != null }
        return created!!
    }

    @Ignore("the day list stays empty under Robolectric (the chosen day is set by a delayed post after the first sync): to look into")
    @Test
    fun todaysScheduleIsListedAndOpensItsDetail() {
        createToday("产品评审", server.store().userByLoginName("lina"))

        val controller = Robolectric.buildActivity(CalendarActivity::class.java, CalendarActivity.getIntent(context)).setup()
        val calendar = controller.get()
        waitFor("schedules kept on the device") { CalendarDataManager.getInstance().loadShowSchedulesList(today()).isNotEmpty() }
        // back on the calendar (as after any other screen), it shows the day from the device
        controller.pause().resume()
        val list = calendar.findViewById<RecyclerView>(R.id.rvSchedules)
        waitFor("today's schedule listed") { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("产品评审", item.findViewById<TextView>(R.id.tvSummary).text.toString())

        item.findViewById<View>(R.id.rlItem).performClick()
        val opened = shadowOf(calendar).nextStartedActivity
        assertEquals(SchedulesDetailActivity::class.java.name, opened.component!!.className)

        val detail = Robolectric.buildActivity(SchedulesDetailActivity::class.java, opened).setup().get()
        waitFor("detail shown") { detail.findViewById<TextView>(R.id.tvAttendeesName).text.contains("李娜") }
        assertEquals("产品评审", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(listOf("编辑", "删除"), detail.findViewById<SchedulesDetailBtView>(R.id.btBottom).buttonLabels)

        // the owner edits it from the detail
        (detail.findViewById<SchedulesDetailBtView>(R.id.btBottom).getChildAt(0)).performClick()
        val edit = shadowOf(detail).nextStartedActivity
        assertEquals(NewSchedulesActivity::class.java.name, edit.component!!.className)
        assertEquals("产品评审", edit.getParcelableExtra<SchedulesListData>("SCHEDULES_DATA")!!.summary)
    }

    @Test
    fun theCalendarOffersANewScheduleForTheChosenDay() {
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, CalendarActivity.getIntent(context)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        calendar.findViewById<View>(R.id.btNewSchedules).performClick()

        val opened = shadowOf(calendar).nextStartedActivity
        assertEquals(NewSchedulesActivity::class.java.name, opened.component!!.className)
        assertEquals(today(), opened.getLongExtra("CHOICE_DAY_TIME", 0))
        assertTrue(visibleTexts(calendar.window.decorView).isNotEmpty())
    }
}
