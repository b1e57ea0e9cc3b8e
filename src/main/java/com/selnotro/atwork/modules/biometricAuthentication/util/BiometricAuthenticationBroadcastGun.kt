package com.selnotro.atwork.modules.biometricAuthentication.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.w6s.ctxApp

/** Announces biometric auth changes to the screens showing them. */
object BiometricAuthenticationBroadcastGun {

    const val ACTION_REFRESH_BIO_AUTH_SETTINGS_UI = "ACTION_REFRESH_BIO_AUTH_SETTINGS_UI"

    /** The biometric settings changed: their screens refresh. */
    @JvmStatic
    fun refreshBioAuthSettingsUI() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(ACTION_REFRESH_BIO_AUTH_SETTINGS_UI))
    }
}
