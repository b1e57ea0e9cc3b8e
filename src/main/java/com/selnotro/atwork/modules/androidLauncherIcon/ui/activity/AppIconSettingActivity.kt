package com.selnotro.atwork.modules.androidLauncherIcon.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.androidLauncherIcon.ui.fragment.AppIconSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The launcher icon setting: hosts [AppIconSettingFragment]. */
class AppIconSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = AppIconSettingFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, AppIconSettingActivity::class.java)
    }
}
