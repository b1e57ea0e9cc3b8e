package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.visibleTexts
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.activity.ScheduleRepeatActivity
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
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
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.StubServer
import java.io.File
import com.selnotro.atwork.idleUntil

/** A new schedule, written on the form the calendar opens, with its repeat, reminder, attendee and attachment; the form's conflict check. */
@RunWith(RobolectricTestRunner::class)
class NewSchedulesFragmentTest : CalendarTestBase() {

    @Before
    fun startAfresh() {
        SelectedContactList.clear()
        clearStoredCalendars()
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun tomorrow(): Long = TimeUtil.getStringForMillis(System.currentTimeMillis() + 86_400_000L, "yyyyMMdd").toLong()

    /** The form as the calendar's new-schedule button opens it, for a day. */
    private fun open(day: Long): FragmentActivity {
        val intent = NewSchedulesActivity.getIntent(context)
            .putExtra("SCHEDULES_LIST_DATA", arrayListOf<SchedulesListData>())
            .putExtra("CHOICE_DAY_TIME", day)
        val activity = Robolectric.buildActivity(NewSchedulesActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<TextView>(R.id.tvBeginTime).text.isNotEmpty() }
        return activity
    }

    private fun savedSchedules(): List<JsonObject> =
        server.store().area<JsonObject>("calendar.schedules").values.filter { it.get("calendar_id").asString == me.id }

    @Test
    fun withoutACalendarOnTheDeviceNothingIsSaved() {
        val activity = open(tomorrow())
        activity.findViewById<EditText>(R.id.etTitle).setText("无日历")

        activity.findViewById<View>(R.id.btSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.calednar_no_default), ShadowToast.getTextOfLatestToast())
        assertTrue(savedSchedules().none { it.get("summary").asString == "无日历" })
    }

    @Test
    fun theFormChecksTheChosenTimeForConflicts() {
        var created = false
        CalendarService.postNewSchedules(context, NewSchedulesRequest().apply {
            summary = "全天评审"; calendarId = me.id
            beginDate = tomorrow(); endDate = tomorrow(); beginTime = 0; endTime = 2359
        }, object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(t: SchedulesDetailResponse) { created = true }
            override fun networkFail(reason: NetWorkFailReason) { throw AssertionError(reason.toString()) }
        })
        idleUntil { created }

        val activity = open(tomorrow())
        val clash = activity.findViewById<TextView>(R.id.tvHasClash)
        idleUntil { clash.text.toString() == activity.getString(R.string.schedules_conflict) }

        // another day has no conflict
        val free = open(TimeUtil.getStringForMillis(System.currentTimeMillis() + 3 * 86_400_000L, "yyyyMMdd").toLong())
        idleUntil { free.findViewById<TextView>(R.id.tvHasClash).text.toString() == free.getString(R.string.schedules_no_conflict) }
    }

    @Test
    fun theFormShowsItsRowsWithTheirLabels() {
        val activity = open(tomorrow())
        shadowOf(Looper.getMainLooper()).idle()
        for ((row, label) in listOf(R.id.rlBeginTime to R.string.layouts2_begin_time, R.id.rlEndTime to R.string.layouts2_end_time,
                R.id.rlPlayers to R.string.layouts2_players, R.id.rlRemind to R.string.calendar_remind, R.id.btSave to R.string.save)) {
            val view = activity.findViewById<View>(row)
            assertTrue(activity.resources.getResourceEntryName(row), view.height > 0 && activity.getString(label) in visibleTexts(view))
        }
        assertTrue(activity.findViewById<TextView>(R.id.tvBeginTime).text.toString() in visibleTexts(activity.findViewById(R.id.rlBeginTime)))

        // the location and remark wait behind "more"
        val location = activity.findViewById<View>(R.id.etLocation)
        assertTrue(!location.isShown)
        activity.findViewById<View>(R.id.rlMoreBT).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(location.isShown)
    }
}
