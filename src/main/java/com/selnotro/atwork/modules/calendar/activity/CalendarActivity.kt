/*
 * Opens the calendar screen. getIntent builds an intent with no extras, and createFragment gives
 * the single-fragment host a new CalendarFragment whenever it asks.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.calendar.fragment.CalendarFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts [CalendarFragment]; it reads its extras from this activity's intent. */
class CalendarActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = CalendarFragment()

    companion object {
        // @JvmStatic lets Java callers write CalendarActivity.getIntent(...) directly.
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, CalendarActivity::class.java)
    }
}
