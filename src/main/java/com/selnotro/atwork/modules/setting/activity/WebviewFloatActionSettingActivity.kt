/*
 * Opens the webview floating action settings screen. createFragment supplies a new
 * WebviewFloatActionSettingFragment to the SingleFragmentActivity base, and getIntent returns an
 * explicit intent for callers to start.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.setting.fragment.WebviewFloatActionSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class WebviewFloatActionSettingActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return WebviewFloatActionSettingFragment()
    }

    companion object {
        /**
         * Only builds the intent, so the caller decides when to start it.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, WebviewFloatActionSettingActivity::class.java)
        }
    }
}
