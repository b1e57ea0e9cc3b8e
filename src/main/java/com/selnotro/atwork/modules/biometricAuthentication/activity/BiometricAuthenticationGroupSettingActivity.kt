/*
 * Hosts BiometricAuthenticationGroupSettingFragment in a single-fragment activity, with a starter
 * that launches it without extras.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationGroupSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationGroupSettingActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return BiometricAuthenticationGroupSettingFragment()
    }

    companion object {
        /**
         * Plain startActivity with no extras and no result expected back.
         */
        fun startSetupBiometricAuthenticationGroupSettingsActivity(context: Context) {
            val intent = Intent(context, BiometricAuthenticationGroupSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
