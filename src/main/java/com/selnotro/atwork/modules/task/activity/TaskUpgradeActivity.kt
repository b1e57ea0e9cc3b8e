/*
 * Shows the notice that the task limit is reached, on a screen that holds a single fragment. The
 * fragment's whole view is one text view with that notice, and the static starter opens the screen
 * from any context.
 */
package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The notice that the task count reached the domain's limit (raising it is the administrator's). */
class TaskUpgradeActivity : SingleFragmentActivity() {

    /**
     * Each call builds a new fragment, so the notice has no state to carry over.
     */
    override fun createFragment(): Fragment = TaskUpgradeFragment()

    companion object {
        // Java callers can write TaskUpgradeActivity.startActivity(context) without going through
        // Companion.
        @JvmStatic
        fun startActivity(context: Context) = context.startActivity(Intent(context, TaskUpgradeActivity::class.java))
    }
}

class TaskUpgradeFragment : BackHandledFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setText(R.string.task_upgrade_content) }
}
