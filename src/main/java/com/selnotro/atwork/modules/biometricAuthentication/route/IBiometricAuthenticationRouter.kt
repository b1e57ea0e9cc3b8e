/*
 * Defines routing of the biometric authentication flow, with an optional next action, and a clear
 * call whose lock time defaults to -1.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context

interface IBiometricAuthenticationRouter {
    /**
     * 指纹验证流程路由
     */
    fun route(context: Context, nextRouteAction: BiometricAuthenticationRouteAction? = null)

    fun clear(lastBioAuthLockTime: Long = -1)
}
