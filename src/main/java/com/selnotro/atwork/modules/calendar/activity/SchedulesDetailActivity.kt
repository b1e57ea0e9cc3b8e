/*
 * Opens a schedule's detail screen. getIntent carries no extras, and createFragment gives the
 * single-fragment host a new SchedulesDetailFragment each time.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.calendar.fragment.SchedulesDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts [SchedulesDetailFragment]; it reads its extras from this activity's intent. */
class SchedulesDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = SchedulesDetailFragment()

    companion object {
        // @JvmStatic lets Java callers call getIntent on the class itself.
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, SchedulesDetailActivity::class.java)
    }
}
