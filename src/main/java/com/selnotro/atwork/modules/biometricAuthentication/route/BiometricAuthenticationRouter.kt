package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFingerPrintLockActivity

/**
 * Opens protected screens: when the user's biometric protection covers the screen, the lock
 * screen (fingerprint, or the password when fingerprint is not set) comes first and the screen
 * opens once it is passed ([action]); otherwise it opens at once.
 */
object BiometricAuthenticationRouter : IBiometricAuthenticationRouter {

    /** How long an unlock stays valid for further protected screens. */
    private const val UNLOCK_VALID_MS = 5 * 60 * 1000L

    /** How long a short trip out of the app (camera, picker) is not locked. */
    private const val TEMP_OVER_PROTECT_MS = 60 * 1000L

    private var pendingAction: BiometricAuthenticationRouteAction? = null

    /** When the lock was last passed; -1 when it must be passed again. */
    private var lastBioAuthLockTime = -1L

    private var tempOverProtectTime = -1L

    override fun route(context: Context, nextRouteAction: BiometricAuthenticationRouteAction?) {
        if (!needProtect(nextRouteAction)) {
            nextRouteAction?.action(context)
            return
        }

        pendingAction = nextRouteAction
        if (BiometricAuthentication.isFingerPrintUserSetAndSystemEnable()) {
            BiometricAuthenticationFingerPrintLockActivity.routeBiometricAuthenticationFingerPrintLock(context)
        } else {
            BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(context)
        }
    }

    override fun clear(lastBioAuthLockTime: Long) {
        this.lastBioAuthLockTime = lastBioAuthLockTime
    }

    /** The lock has been passed: opens the screen that waited for it. */
    fun action(context: Context?) {
        val next = pendingAction
        pendingAction = null
        next?.action(context)
    }

    /**
     * Whether the lock screen may not be left without passing it: it guards the whole app (no
     * screen waits for it).
     */
    fun isGestureCodeForbidden(): Boolean = null == pendingAction

    /** A short trip out of the app starts now (e.g. the camera): coming back is not locked. */
    fun refreshTempOverProtectTime() {
        tempOverProtectTime = System.currentTimeMillis()
    }

    private fun needProtect(routeAction: BiometricAuthenticationRouteAction?): Boolean {
        if (!BiometricAuthentication.isAnyBioProtectOpen()) {
            return false
        }
        val now = System.currentTimeMillis()
        if (0 < lastBioAuthLockTime && now - lastBioAuthLockTime < UNLOCK_VALID_MS) {
            return false
        }
        if (0 < tempOverProtectTime && now - tempOverProtectTime < TEMP_OVER_PROTECT_MS) {
            return false
        }
        val tags = routeAction?.activityInfo?.tags ?: return true
        return BiometricAuthenticationProtectItemType.values().any { type ->
            tags.contains(type.transferToActivityTag()) &&
                (BiometricAuthenticationProtectItemType.FORCE == type || BiometricAuthentication.havingBiometricAuthenticationProtectContent(type))
        }
    }
}
