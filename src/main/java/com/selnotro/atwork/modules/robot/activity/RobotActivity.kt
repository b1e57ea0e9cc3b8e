/*
 * Opens the voice assistant as a single RobotFragment inside SingleFragmentActivity. Callers build
 * the launch intent with getIntent, which @JvmStatic lets Java code call on the class itself.
 */
package com.selnotro.atwork.modules.robot.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.robot.fragment.RobotFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The voice assistant's page. */
class RobotActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = RobotFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, RobotActivity::class.java)
    }
}
