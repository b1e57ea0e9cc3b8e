/*
 * Opens the dark mode settings screen. createFragment gives the SingleFragmentActivity base a new
 * DarkModeSettingFragment, and getIntent builds the explicit intent that callers start themselves.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.setting.fragment.DarkModeSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DarkModeSettingActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return DarkModeSettingFragment()
    }

    companion object{
        /**
         * Only builds the intent, so callers can add flags or extras before they start it.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, DarkModeSettingActivity::class.java)
        }
    }
}
