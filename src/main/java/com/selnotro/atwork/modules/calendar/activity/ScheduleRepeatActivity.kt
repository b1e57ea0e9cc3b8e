/*
 * Opens the repeat-rule screen. getIntent carries no extras, and createFragment gives the
 * single-fragment host a new ScheduleRepeatFragment each time.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.calendar.fragment.ScheduleRepeatFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts [ScheduleRepeatFragment]; it reads its extras from this activity's intent. */
class ScheduleRepeatActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = ScheduleRepeatFragment()

    companion object {
        // @JvmStatic lets Java callers call getIntent on the class itself.
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, ScheduleRepeatActivity::class.java)
    }
}
