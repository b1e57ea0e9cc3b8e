/*
 * Shows WorkStatusFragment as the only fragment of a SingleFragmentActivity; the companion builds
 * a bare explicit intent with no extras and starts it from any Context.
 */
package com.selnotro.atwork.modules.workStatus.ui.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.workStatus.ui.fragment.WorkStatusFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class WorkStatusActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return WorkStatusFragment()
    }

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(getIntent(context))
        }

        fun getIntent(context: Context): Intent {
            return Intent(context, WorkStatusActivity::class.java)
        }
    }
}
