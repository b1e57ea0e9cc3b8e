/*
 * Drives the new-schedule form under Robolectric against the stub server. Each test either opens
 * the form with an intent that carries an empty schedule list and a chosen day, or opens it with
 * no day at all. It then types into the form's views, taps them and idles the main looper. Finally
 * it checks the latest toast, the texts shown, the dialogs added, or the schedules that the stub
 * server stored. Saving needs a calendar to be stored first, so the tests that save call
 * syncCalendars before they tap save. Every test waits for the form to fill a field before acting
 * on it.
 */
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
import com.selnotro.atwork.modules.calendar.component.CalendarChoiceDialog
import com.selnotro.atwork.modules.calendar.component.ConflictsListDialog
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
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
import com.selnotro.atwork.openUserPicker
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.pick

/** A new schedule, written on the form the calendar opens, with its repeat, reminder, attendees and attachment; the form's conflict check and list. */
@RunWith(RobolectricTestRunner::class)
class NewSchedulesFragmentTest : CalendarTestBase() {

    @Before
    fun startAfresh() {
        // Runs before every test, so that contacts picked or calendars stored by one test cannot
        // reach the next. The test that expects no calendar on the device depends on this
        // clearing.
        SelectedContactList.clear()
        clearStoredCalendars()
        // the save button drops a tap within 500 ms of the last one, even a tap in the test before
        Thread.sleep(600)
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the given text,
     * or null if none matches. A match inside a child group ends the loop at once.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Adds one day (86,400,000 ms) to now and formats the result as yyyyMMdd, so the eight digits
     * become a number of the form year × 10000 + month × 100 + day.
     */
    private fun tomorrow(): Long = TimeUtil.getStringForMillis(System.currentTimeMillis() + 86_400_000L, "yyyyMMdd").toLong()

    /** The form as the calendar's new-schedule button opens it, for a day. */
    private fun open(day: Long): FragmentActivity {
        // The empty list means no schedule is listed for the day. CHOICE_DAY_TIME is the day in
        // the same eight-digit form that tomorrow() returns.
        val intent = NewSchedulesActivity.getIntent(context)
            .putExtra("SCHEDULES_LIST_DATA", arrayListOf<SchedulesListData>())
            .putExtra("CHOICE_DAY_TIME", day)
        val activity = Robolectric.buildActivity(NewSchedulesActivity::class.java, intent).setup().get()
        // The form fills its begin time from the chosen day only after setup returns, so callers
        // must not act before this text is non-empty.
        idleUntil { activity.findViewById<TextView>(R.id.tvBeginTime).text.isNotEmpty() }
        return activity
    }

    /**
     * Keeps only the stored items whose calendar_id is the signed-in user's id, because the tests
     * create schedules in the calendar whose id is that user's id.
     */
    private fun savedSchedules(): List<JsonObject> =
        server.store().area<JsonObject>("calendar.schedules").values.filter { it.get("calendar_id").asString == me.id }

    @Test
    fun withoutACalendarOnTheDeviceNothingIsSaved() {
        // No syncCalendars call is made here, and startAfresh has cleared any stored calendar, so
        // the form has no calendar to save into.
        val activity = open(tomorrow())
        activity.findViewById<EditText>(R.id.etTitle).setText("无日历")

        activity.findViewById<View>(R.id.btSave).performClick()
        // Idling runs the work that the click posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.calednar_no_default), ShadowToast.getTextOfLatestToast())
        // Uses none rather than an empty check, so that schedules from the stub store's seed or
        // from other tests cannot affect the result.
        assertTrue(savedSchedules().none { it.get("summary").asString == "无日历" })
    }

    @Test
    fun savingBeforeATimeIsChosenAsksForOne() {
        // With a calendar stored, the only thing missing when save is tapped is the time.
        syncCalendars()
        // the form opened with no day chosen
        val intent = NewSchedulesActivity.getIntent(context).putExtra("SCHEDULES_LIST_DATA", arrayListOf<SchedulesListData>())
        val activity = Robolectric.buildActivity(NewSchedulesActivity::class.java, intent).setup().get()
        // The begin time stays empty with no day chosen, so the wait is on the calendar name
        // instead.
        idleUntil { activity.findViewById<TextView>(R.id.tvCalendarName).text.isNotEmpty() }

        activity.findViewById<View>(R.id.btSave).performClick()
        // The toast is read straight after the click with no idle, so the form must post it
        // synchronously.
        assertEquals(activity.getString(R.string.schedules_choice_time), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFormChecksTheChosenTimeForConflictsAndListsThem() {
        var created = false
        // Creates the clashing schedule through the service rather than the form, so that only the
        // form's conflict check is under test.
        CalendarService.postNewSchedules(context, NewSchedulesRequest().apply {
            // from today 10:00 over two days: a one-off's end date is its begin date, its days in spanDays
            val today = TimeUtil.getStringForMillis(System.currentTimeMillis(), "yyyyMMdd").toLong()
            summary = "团建两日游"; calendarId = me.id
            // A beginTime or endTime of 1000 reads as 10:00. Starting today and spanning 2 days,
            // the schedule covers tomorrow 10:00, which is the hour the form picks for tomorrow.
            beginDate = today; endDate = today; spanDays = 2; beginTime = 1000; endTime = 1000
        }, object : BaseNetWorkListener<SchedulesDetailResponse> {
            override fun onSuccess(t: SchedulesDetailResponse) { created = true }
            // Any network failure ends the test at once instead of leaving idleUntil to wait.
            override fun networkFail(reason: NetWorkFailReason) { throw AssertionError(reason.toString()) }
        })
        idleUntil { created }

        val activity = open(tomorrow())
        val clash = activity.findViewById<TextView>(R.id.tvHasClash)
        // The conflict check finishes asynchronously after the form opens, so the test waits for
        // the label to change.
        idleUntil { clash.text.toString() == activity.getString(R.string.schedules_conflict) }
        // the conflict line opens the list of what clashes
        activity.findViewById<View>(R.id.llHasClash).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The conflict line adds the dialog under this tag, which is why the lookup by tag finds
        // it.
        val dialog = activity.supportFragmentManager.findFragmentByTag("ConflictsListDialog") as DialogFragment
        val list = dialog.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rlList)
        // Without an explicit measure and layout at a screen-sized 1080 × 1920, the RecyclerView
        // creates no child rows to count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Exactly one row is expected, the schedule posted above.
        assertEquals(1, list.childCount)
        assertTrue(visibleTexts(list).any { me.name in it })
        // the clash is the form's hour: its begin and end read as a range
        val time = visibleTexts(list).first { it.startsWith(activity.getString(R.string.schedules_conflict_time).substringBefore("%")) }
        // For example, "10:00-10:00" matches, as does an end that carries a non-digit word before
        // its hour. The regex requires one h:mm, a dash, then a second time of one or two hour
        // digits.
        assertTrue(time, Regex(".*\\d:\\d\\d-\\D*\\d{1,2}:\\d\\d").matches(time))

        // another day has no conflict
        val free = open(TimeUtil.getStringForMillis(System.currentTimeMillis() + 3 * 86_400_000L, "yyyyMMdd").toLong())
        idleUntil { free.findViewById<TextView>(R.id.tvHasClash).text.toString() == free.getString(R.string.schedules_no_conflict) }
    }

    @Test
    fun theCalendarAndConflictDialogsCloseWhenTheFormIsRecreated() {
        // A bare FragmentActivity hosts the dialogs, so none of the form's data reaches them.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        CalendarChoiceDialog(false).show(screen.get().supportFragmentManager, "ColorChoicePopDialog")
        // The dialog is built with empty lists and a default owner, which is enough for it to be
        // added and shown.
        ConflictsListDialog("10:00", arrayListOf(), arrayListOf(), SchedulesOwnerData()).show(screen.get().supportFragmentManager, "ConflictsListDialog")
        // Waits until both dialogs are attached before recreating.
        idleUntil { screen.get().supportFragmentManager.fragments.size == 2 }
        // a rotation re-creates both without what the form gave them
        screen.recreate()
        // After recreation the fragment manager must be empty, meaning both restored dialogs
        // dismissed themselves.
        idleUntil { screen.get().supportFragmentManager.fragments.isEmpty() }
    }

    @Test
    fun theFormShowsItsRowsWithTheirLabels() {
        val activity = open(tomorrow())
        shadowOf(Looper.getMainLooper()).idle()
        for ((row, label) in listOf(R.id.rlBeginTime to R.string.layouts2_begin_time, R.id.rlEndTime to R.string.layouts2_end_time,
                R.id.rlPlayers to R.string.layouts2_players, R.id.rlRemind to R.string.calendar_remind, R.id.btSave to R.string.save)) {
            val view = activity.findViewById<View>(row)
            // The assertion message is the resource entry name, so a failure names the row. The
            // height must be positive, so a row that is present but collapsed also fails.
            assertTrue(activity.resources.getResourceEntryName(row), view.height > 0 && activity.getString(label) in visibleTexts(view))
        }
        // The begin time that the form chose shows inside its own row.
        assertTrue(activity.findViewById<TextView>(R.id.tvBeginTime).text.toString() in visibleTexts(activity.findViewById(R.id.rlBeginTime)))

        // the location and remark wait behind "more"
        val location = activity.findViewById<View>(R.id.etLocation)
        // isShown is false while the view or any of its ancestors is hidden.
        assertTrue(!location.isShown)
        activity.findViewById<View>(R.id.rlMoreBT).performClick()
        // Advances the main looper by a second, so that delayed work started by the tap runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(location.isShown)
    }

    @Test
    fun aScheduleWithTwoParticipantsIsSaved() {
        // a login fetches the organisations that the member picker shows
        loginDemoUser(context)
        syncCalendars()
        val activity = open(tomorrow())
        activity.findViewById<EditText>(R.id.etTitle).setText("周会")
        // Tapping the participants row starts the member picker for a result.
        activity.findViewById<View>(R.id.rlPlayers).performClick()
        var found: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The start is recorded after the click's posted work runs, so the test polls for it.
        idleUntil { found = shadowOf(activity).nextStartedActivityForResult; found != null }
        // The returned value is unused. The call only takes the entry off the queue of plainly
        // started activities.
        shadowOf(activity).nextStartedActivity
        val picker = openUserPicker(found!!.intent)
        val people = listOf("lina", "wangfang").map { server.store().userByLoginName(it) }
        // Picks by display name, the text that the picker shows.
        picker.pick(*people.map { it.name }.toTypedArray())
        picker.confirmView.performClick()
        // Hands the picker's own result intent back to the form as RESULT_OK, which is what the
        // system would do when the picker finishes.
        shadowOf(activity).receiveResult(found!!.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        // Save needs a calendar, and the form fills the calendar name once it has one.
        idleUntil { activity.findViewById<TextView>(R.id.tvCalendarName).text.isNotEmpty() }
        activity.findViewById<View>(R.id.btSave).performClick()
        // Saving is asynchronous, so the test polls the stub store until the item appears.
        idleUntil { savedSchedules().any { it.get("summary").asString == "周会" } }
        val saved = savedSchedules().single { it.get("summary").asString == "周会" }
        // The sets are compared, so order is ignored. The attendees must be exactly the two picked
        // users, with the signed-in user not added among them.
        assertEquals(people.map { it.id }.toSet(), saved.getAsJsonArray("attendees").map { it.asJsonObject.get("user_id").asString }.toSet())
    }
}
