/*
 * Hosts TaskMainFragment as its single fragment; callers start it with the intent from getIntent,
 * which carries no extras.
 */
package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.task.fragment.TaskMainFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Hosts the task list (the main screen's task entry). */
class TaskMainActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = TaskMainFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, TaskMainActivity::class.java)
    }
}
