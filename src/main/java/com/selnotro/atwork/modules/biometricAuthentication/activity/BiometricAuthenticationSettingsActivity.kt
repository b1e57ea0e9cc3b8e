/*
 * Hosts BiometricAuthenticationSettingsFragment, returns false from the base-class bio-auth hooks,
 * and launches with a mode value in the intent.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationSettingsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationSettingsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BiometricAuthenticationSettingsFragment()
    }

    /**
     * Returns false, the same as BiometricAuthenticationProtectSettingActivity, whatever the
     * stored settings are.
     */
    override fun shouldInterceptBioAuthAndSighFlow(): Boolean {
        return false
    }

    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    companion object {
        /**
         * The mode defaults to 0, and the extra "INTENT_DATA_MODE" is always written, so readers
         * always find a value even when callers omit it.
         */
        fun startSetupBiometricAuthenticationSettingsActivity(context: Context, mode: Int = 0) {
            val intent = Intent(context, BiometricAuthenticationSettingsActivity::class.java)
            intent.putExtra("INTENT_DATA_MODE", mode)
            context.startActivity(intent)
        }
    }
}
