/*
 * Opens the account and security settings screen. createFragment supplies a new
 * W6sAccountAndSecureSettingFragment to the SingleFragmentActivity base, and getIntent returns an
 * explicit intent for the caller to start.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.setting.fragment.W6sAccountAndSecureSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class W6sAccountAndSecureSettingActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return W6sAccountAndSecureSettingFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            // The intent carries no extras, so the fragment has no launch arguments to read.
            val intent = Intent(context, W6sAccountAndSecureSettingActivity::class.java)

            return intent
        }
    }
}
