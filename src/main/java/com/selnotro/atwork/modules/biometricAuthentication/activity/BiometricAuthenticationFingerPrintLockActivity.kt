/*
 * Hosts BiometricAuthenticationFingerPrintLockFragment full-screen. It tags itself with a
 * finish-chain tag after creation. The back key is routed to the fragment that createFragment
 * produced and recorded.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationFingerPrintLockFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class BiometricAuthenticationFingerPrintLockActivity: NoFilterSingleFragmentActivity() {

    /**
     * Null until createFragment runs; while null, the back key falls back to super.onKeyDown.
     */
    private var biometricAuthenticationFingerPrintLockFragment: BiometricAuthenticationFingerPrintLockFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate returns, so any base-class code running inside super.onCreate
        // still sees the previous value.
        finishChainTag = "TAG_BIO_AUTH_ACTION"
    }

    override fun createFragment(): Fragment {
        BiometricAuthenticationFingerPrintLockFragment().apply {
            biometricAuthenticationFingerPrintLockFragment = this
        }.let {
            return it
        }
    }

    override fun changeStatusBar() {
        // Overrides the base status-bar setup with the full-screen helper, passing true, where
        // BiometricCameraActivity passes false.
        com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // For the back key, the fragment's onBackPressed result is returned and super is skipped,
        // so the fragment decides whether the lock screen can be left.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            biometricAuthenticationFingerPrintLockFragment?.let { biometricAuthenticationFingerPrintLockFragment ->
                return biometricAuthenticationFingerPrintLockFragment.onBackPressed()
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Starts with no extras and no extra flags, using whichever context the caller supplies.
         */
        fun routeBiometricAuthenticationFingerPrintLock(context: Context) {
            Intent(context, BiometricAuthenticationFingerPrintLockActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }

}
