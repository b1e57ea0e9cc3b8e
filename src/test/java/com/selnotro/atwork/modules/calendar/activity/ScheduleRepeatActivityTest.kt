/*
 * Opens ScheduleRepeatActivity with a repeat type and begin and end times in its intent, then taps
 * through its list and dialog. On back press it checks what the screen hands back: RESULT_OK with
 * DATA_REPEAT_TYPE and DATA_REPEAT_END_TIME.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.calendar.component.ChoiceOneAllDialog
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * No server or sign-in is needed; everything the screen uses comes from the intent built in open.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleRepeatActivityTest {

    /**
     * Returns the set-up controller, so callers call get() on it.
     */
    private fun open(type: String) = Robolectric.buildActivity(
        ScheduleRepeatActivity::class.java,
        ScheduleRepeatActivity.getIntent(RuntimeEnvironment.getApplication()).apply {
            putExtra("REPEAT_TYPE", type)
            putExtra("REPEAT_BEGIN_TIME", 20260105L)
            putExtra("REPEAT_END_TIME", 20260301L)
        }).setup()

    @Test
    fun choosingWeeklyNeverEndingIsHandedBack() {
        val activity = open("none").get()
        val list = activity.findViewById<RecyclerView>(R.id.rlList)
        val repeatTime = activity.findViewById<View>(R.id.rlRepeatTime)
        // The end-of-repeat row stays hidden while the type is none and appears once a repeating
        // type is chosen.
        assertEquals(View.GONE, repeatTime.visibility)

        // Row position 2 is the row that yields weekly in the result below.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.rlItem).performClick()
        assertEquals(View.VISIBLE, repeatTime.visibility)

        repeatTime.performClick()
        // Idling lets the dialog fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("RebuildSchedulesPopDialog") as ChoiceOneAllDialog
        // tvRebuild is the dialog option that makes the repeat never end, which is shown as
        // schedules_never.
        dialog.requireView().findViewById<TextView>(R.id.tvRebuild).performClick()
        assertEquals(activity.getString(R.string.schedules_never), activity.findViewById<TextView>(R.id.tvRepeatEndTime).text.toString())

        activity.onBackPressed()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("weekly", result.resultIntent.getStringExtra("DATA_REPEAT_TYPE"))
        // Never ending is handed back as the end time from CalendarDateUtil.getTenYearLater(), not
        // as the 0 default.
        assertEquals(CalendarDateUtil.getTenYearLater(), result.resultIntent.getLongExtra("DATA_REPEAT_END_TIME", 0))
    }

    @Test
    fun anUnknownRepeatTypeStartsOnNone() {
        val activity = open("fortnightly").get()
        // Back is pressed with no row chosen, so the result carries the end time from the intent
        // unchanged.
        activity.onBackPressed()
        // the unknown type is kept as given until a row is chosen; the list shows "none" checked
        val list = activity.findViewById<RecyclerView>(R.id.rlList)
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivChoice).visibility)
        assertEquals(20260301L, shadowOf(activity).resultIntent.getLongExtra("DATA_REPEAT_END_TIME", 0))
    }
}
