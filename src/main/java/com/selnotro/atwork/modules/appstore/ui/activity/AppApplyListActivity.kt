package com.selnotro.atwork.modules.appstore.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.appstore.ui.fragment.AppApplyListMainFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The access applications of the apps the user administers, to approve or reject. */
class AppApplyListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = AppApplyListMainFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, AppApplyListActivity::class.java)
    }
}
