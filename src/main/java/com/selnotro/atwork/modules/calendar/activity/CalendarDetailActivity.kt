/*
 * Opens one calendar's detail screen. getIntent puts the calendar under the "CALENDAR_DATA" extra,
 * and createFragment builds the fragment with no arguments, so the intent is the only shown link
 * between them.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.fragment.CalendarDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts [CalendarDetailFragment], which reads the calendar from the "CALENDAR_DATA" extra. */
class CalendarDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = CalendarDetailFragment()

    companion object {
        // @JvmStatic lets Java callers call getIntent on the class itself.
        @JvmStatic
        fun getIntent(context: Context, calendar: CalendarDetailData): Intent =
            Intent(context, CalendarDetailActivity::class.java).putExtra("CALENDAR_DATA", calendar)
    }
}
