/*
 * Opens CalendarActivity with the demo user signed in and the stored calendars removed, then lets
 * it settle. It taps the new-schedule button and checks the intent that button starts. The chosen
 * day in that intent is compared with today() as a yyyyMMdd number, and the button must be laid
 * out with its label.
 */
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
import org.junit.Test
import com.selnotro.atwork.modules.calendar.CalendarTestBase
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The calendar shows today's schedules from the server; a tap opens the schedule's detail. */
@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest : CalendarTestBase() {

    @Before
    fun clearCalendars() {
        clearStoredCalendars()
    }

    /**
     * Today's date as a yyyyMMdd number, the form in which CHOICE_DAY_TIME is compared.
     */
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
        idleUntil { created != null }
        return created!!
    }

    @Test
    fun theCalendarOffersANewScheduleForTheChosenDay() {
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, CalendarActivity.getIntent(context)).setup().get()
        // Advances the main looper by one second, so work the calendar posts within that time runs
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        calendar.findViewById<View>(R.id.btNewSchedules).performClick()

        // The calendar only records the start, so no NewSchedulesActivity is built.
        val opened = shadowOf(calendar).nextStartedActivity
        assertEquals(NewSchedulesActivity::class.java.name, opened.component!!.className)
        // With no day picked, the chosen day handed on is today.
        assertEquals(today(), opened.getLongExtra("CHOICE_DAY_TIME", 0))
        assertTrue(visibleTexts(calendar.window.decorView).isNotEmpty())
        val button = calendar.findViewById<View>(R.id.btNewSchedules)
        // The button must have a height greater than 0 and show its label text.
        assertTrue(button.height > 0 && calendar.getString(R.string.layouts2_new_schedule) in visibleTexts(button))
    }
}
