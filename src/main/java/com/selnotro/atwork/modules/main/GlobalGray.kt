/*
 * Grays or restores a view tree depending on the MOBILE_GLOBAL_GRAY domain environment setting, as
 * evaluated by ScopeSyntax.
 */
@file:JvmName("GlobalGray")

package com.selnotro.atwork.modules.main

import android.app.Activity
import android.view.View
import com.velbevan.ktx.view.resetGray
import com.velbevan.ktx.view.setGray
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.ScopeSyntax

fun shouldGlobalGray(): Boolean {
    var ifGlobalGray = false
    val mobileGlobalGrayScopeSyntax = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("MOBILE_GLOBAL_GRAY")
    // A missing setting means no gray.
    if (mobileGlobalGrayScopeSyntax != null) {
        ifGlobalGray = ScopeSyntax.inScope(mobileGlobalGrayScopeSyntax)
    }
    return ifGlobalGray
}

fun checkAndSetGlobalGray(activity: Activity) {
    val decorView = activity.window.decorView
    // The decor view is the window root, so the whole activity is covered.
    checkAndSetGlobalGray(decorView)
}

fun checkAndSetGlobalGray(view: View) {
    // Resetting when the check fails undoes an earlier gray once the setting changes.
    if (shouldGlobalGray()) view.setGray()
    else view.resetGray()
}
