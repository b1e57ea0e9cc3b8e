/*
 * Hosts the multi-factor settings fragment in a single-fragment activity, and gives Java and
 * Kotlin callers an intent to open it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.MultiFactorAuthenticationSettingsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The fingerprint factor of multi-factor auth, from the biometric settings. */
class MultiFactorAuthenticationSettingsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = MultiFactorAuthenticationSettingsFragment()

    /**
     * This screen answers false to this hook of the base activity.
     */
    override fun shouldInterceptBioAuthAndSighFlow(): Boolean = false

    /**
     * This screen also answers false to the base activity's bio-auth settings check.
     */
    override fun shouldCheckBioAuthSetting(): Boolean = false

    companion object {
        /**
         * Lets Java callers reach getIntent on the class itself; the caller must start the intent.
         */
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, MultiFactorAuthenticationSettingsActivity::class.java)
    }
}
