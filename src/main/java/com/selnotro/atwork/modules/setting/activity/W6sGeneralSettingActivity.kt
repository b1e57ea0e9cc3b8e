/*
 * Opens the general settings screen. createFragment supplies a new W6sGeneralSettingFragment to
 * the SingleFragmentActivity base, and getIntent returns an explicit intent for callers to start.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.setting.fragment.W6sGeneralSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class W6sGeneralSettingActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return W6sGeneralSettingFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            // The intent is returned bare, with no flags or extras added.
            val intent = Intent(context, W6sGeneralSettingActivity::class.java)

            return intent
        }
    }
}
