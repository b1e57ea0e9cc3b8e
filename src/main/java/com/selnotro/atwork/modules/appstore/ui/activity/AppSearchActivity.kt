/*
 * Screen for searching apps, hosting AppSearchFragment.
 */
package com.selnotro.atwork.modules.appstore.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.appstore.ui.fragment.AppSearchFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class AppSearchActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, AppSearchActivity::class.java)
            // Started from a non-activity context, the intent needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
        // The fragment receives the launching intent's extras as its arguments.
        return AppSearchFragment().apply { arguments = intent.extras }
    }
}
