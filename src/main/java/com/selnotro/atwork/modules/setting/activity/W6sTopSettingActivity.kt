/*
 * Opens the top settings screen. createFragment supplies a new W6sTopSettingFragment to the
 * SingleFragmentActivity base, and getIntent returns an explicit intent.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.setting.fragment.W6sTopSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class W6sTopSettingActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return W6sTopSettingFragment()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, W6sTopSettingActivity::class.java)
        }
    }
}
