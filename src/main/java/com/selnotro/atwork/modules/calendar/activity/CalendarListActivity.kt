/*
 * Opens the calendar list. getIntent carries no extras, and createFragment gives the
 * single-fragment host a new CalendarListFragment each time.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.calendar.fragment.CalendarListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts [CalendarListFragment]; it reads its extras from this activity's intent. */
class CalendarListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = CalendarListFragment()

    companion object {
        // @JvmStatic lets Java callers call getIntent on the class itself.
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, CalendarListActivity::class.java)
    }
}
