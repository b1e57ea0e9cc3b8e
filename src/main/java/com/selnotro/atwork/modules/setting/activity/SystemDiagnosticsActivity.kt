/*
 * Hosts a new SystemDiagnosticsFragment as its only fragment. getIntent starts it with no extras.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.setting.fragment.SystemDiagnosticsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The network diagnosis, from the top settings. */
class SystemDiagnosticsActivity : SingleFragmentActivity() {

    /**
     * A fresh fragment each time it is asked.
     */
    override fun createFragment(): Fragment = SystemDiagnosticsFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, SystemDiagnosticsActivity::class.java)
    }
}
