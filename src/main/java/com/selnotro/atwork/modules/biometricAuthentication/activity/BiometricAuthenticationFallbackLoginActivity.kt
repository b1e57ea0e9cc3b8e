/*
 * Hosts BiometricAuthenticationFallbackLoginFragment without extra routing logic of its own. It
 * keeps the instance it creates so the back key can be handed to that fragment. Its two starters
 * differ only in whether a route class is attached to the intent.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationFallbackLoginFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFallbackLoginActivity: NoFilterSingleFragmentActivity() {

    /**
     * Assigned only in createFragment; while null, the back key falls through to the default
     * handling.
     */
    private var fallbackLoginFragment: BiometricAuthenticationFallbackLoginFragment? = null

    override fun createFragment(): BiometricAuthenticationFallbackLoginFragment {
        BiometricAuthenticationFallbackLoginFragment().apply {
            fallbackLoginFragment = this
        }.let {
            return it
        }
    }

    /**
     * When the fragment exists, its onBackPressed result is returned for the back key and super is
     * never called, so the fragment alone decides whether the screen closes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            fallbackLoginFragment?.let { fallbackLoginFragment ->
                return fallbackLoginFragment.onBackPressed()
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {
        fun routeBiometricAuthenticationFallbackLogin(context: Context) {
            Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java).apply {
               context.startActivity(this)
            }
        }

        @JvmStatic
        fun routeBiometricAuthenticationFallbackLogin(context: Context, gestureCodeLockRouteClass: Class<*>) {
            Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java).apply {
                // A Class is Serializable, so it can be stored directly under
                // "action_route_class".
                putExtra("action_route_class", gestureCodeLockRouteClass)
                context.startActivity(this)
            }
        }


    }

}
