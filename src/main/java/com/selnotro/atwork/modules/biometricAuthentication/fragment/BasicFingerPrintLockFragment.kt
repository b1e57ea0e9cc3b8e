package com.selnotro.atwork.modules.biometricAuthentication.fragment

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Base of the fingerprint lock screens: [startToAuth] asks for the fingerprint; a match unlocks
 * the app (the lock screen closes and the unlock is announced).
 */
abstract class BasicFingerPrintLockFragment : BackHandledFragment() {

    protected fun startToAuth() {
        FingerPrintDialogFragment.startToAuth(this, object : IFingerPrintAuthListener {
            override fun onSucceed() {
                onUnlocked()
            }
        })
    }

    /**
     * The fingerprint matched: announces the unlock, closes the lock screen and opens the screen
     * that waited for it.
     */
    protected open fun onUnlocked() {
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_FINGER_PRINT_UNLOCKED))
        BiometricAuthenticationRouter.clear(System.currentTimeMillis())
        BiometricAuthenticationRouter.action(context)
        finish()
    }

    companion object {
        const val ACTION_FINGER_PRINT_UNLOCKED = "ACTION_FINGER_PRINT_UNLOCKED"
    }
}
