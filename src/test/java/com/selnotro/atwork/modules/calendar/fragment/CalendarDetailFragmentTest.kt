/*
 * Signs in through CalendarTestBase, syncs the calendars, opens the calendar list and taps its
 * first row. CalendarDetailActivity is then built from the intent the list started. Renaming
 * passes through two dialogs: a TextChangePopDialog fragment, then a platform dialog whose OK
 * button is found by its text. The new name is checked on screen and by asking the server for the
 * calendar's summary.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.visibleTexts
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarListActivity
import com.selnotro.atwork.modules.calendar.component.TextChangePopDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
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
import org.robolectric.shadows.ShadowDialog
import stubserver.Store
import stubserver.StubServer
import com.selnotro.atwork.idleUntil

/** The calendar detail: reached from the calendar list, renamed by its owner, kept on the server. */
@RunWith(RobolectricTestRunner::class)
class CalendarDetailFragmentTest : CalendarTestBase() {

    /**
     * Fetches the calendar's detail from the server and waits for the answer. done is also set on
     * failure so the wait ends, and null is returned in that case.
     */
    private fun serverSummary(calendarId: String): String? {
        var summary: String? = null
        var done = false
        CalendarService.getCalendarDetail(context, calendarId, object : BaseNetWorkListener<CalendarDetailResponse> {
            override fun onSuccess(t: CalendarDetailResponse) { summary = t.result.summary; done = true }
            override fun networkFail(reason: NetWorkFailReason) { done = true }
        })
        idleUntil { done }
        return summary
    }

    private fun openDetailFromList(): FragmentActivity {
        // Syncing first fills what the list shows; without it the first row may never appear.
        syncCalendars()

        val list = Robolectric.buildActivity(CalendarListActivity::class.java, CalendarListActivity.getIntent(context)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rlList)
        // Waits for a bound view holder as well as a count, because the click below needs the
        // row's view.
        idleUntil { (rv.adapter?.itemCount ?: 0) > 0 && rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rlItem).performClick()
        // The list only records the start of the detail screen, so the detail is built from that
        // intent.
        val started = shadowOf(list).nextStartedActivity
        assertEquals(CalendarDetailActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(CalendarDetailActivity::class.java, started).setup().get()
    }

    private fun rename(detail: FragmentActivity, name: String) {
        detail.findViewById<View>(R.id.rlName).performClick()
        // Idling lets the dialog fragment attach, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = detail.supportFragmentManager.findFragmentByTag("TextChangePopDialog") as TextChangePopDialog
        dialog.requireView().findViewById<EditText>(R.id.tvContent).setText(name)
        dialog.requireView().findViewById<View>(R.id.title_bar_common_right_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The platform's own OK label is used, so the lookup follows whatever language the device
        // runs in.
        val ok = detail.getString(android.R.string.ok)
        // The latest dialog is the confirmation that follows the name dialog. Its OK button is
        // found by walking the window's views.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, ok)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null if none matches.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun theOwnerRenamesTheCalendarFromTheList() {
        val detail = openDetailFromList()
        val name = detail.findViewById<TextView>(R.id.tvName)
        // A non-empty name shows the detail has loaded before the rename starts.
        idleUntil { name.text.isNotEmpty() }

        rename(detail, "项目日历")

        // The signed-in user's id is the calendar id here. Each poll sends a new request, so the
        // wait lasts until the server holds the new summary.
        idleUntil { serverSummary(me.id) == "项目日历" }
        assertEquals("项目日历", name.text.toString())
    }

    @Test
    fun theOwnerSeesTheDetailsRowsWithTheirLabels() {
        val detail = openDetailFromList()
        val name = detail.findViewById<TextView>(R.id.tvName)
        idleUntil { name.text.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()

        for ((row, label) in listOf(R.id.rlName to R.string.channel_name, R.id.rlColor to R.string.calendar_color_title,
                R.id.rlShare to R.string.layouts2_share_to)) {
            val view = detail.findViewById<View>(row)
            // The resource entry name is the assertion message, so a failing check names the row.
            // A height above 0 shows the row is laid out and not gone.
            assertTrue(detail.resources.getResourceEntryName(row), view.height > 0 && detail.getString(label) in visibleTexts(view))
        }
        // The name row also shows the calendar's current name.
        assertTrue(name.text.toString() in visibleTexts(detail.findViewById(R.id.rlName)))
    }
}
