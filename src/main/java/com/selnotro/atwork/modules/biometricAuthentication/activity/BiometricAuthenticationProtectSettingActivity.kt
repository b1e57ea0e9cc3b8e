/*
 * Hosts BiometricAuthenticationProtectSettingFragment and returns false from two base-class
 * bio-auth hooks for this screen only.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationProtectSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationProtectSettingActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return BiometricAuthenticationProtectSettingFragment()
    }

    /**
     * Both hooks return false unconditionally, so the base class gets a negative answer from this
     * screen whatever the stored settings are.
     */
    override fun shouldInterceptBioAuthAndSighFlow(): Boolean {
        return false
    }

    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    companion object {
        /**
         * Launches with no extras and no result expected.
         */
        fun startBiometricAuthenticationProtectActivity(context: Context) {
            val intent = Intent(context, BiometricAuthenticationProtectSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
