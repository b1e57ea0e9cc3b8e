package com.selnotro.atwork.utils

import android.content.ComponentName
import android.content.pm.PackageManager
import android.view.View
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp

/** Shows the text as a toast unless it is null or empty. */
fun toastOpt(text: String?) {
    if (!text.isNullOrEmpty()) {
        AtworkToast.showToast(text)
    }
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

private fun ComponentName.enabledSetting(): Int = ctxApp.packageManager.getComponentEnabledSetting(this)

/** Whether this component of the app is enabled (explicitly, or by its manifest default). */
fun ComponentName.isEnabledComponent(): Boolean = when (enabledSetting()) {
    PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> try {
        ctxApp.packageManager.getActivityInfo(this, PackageManager.MATCH_DISABLED_COMPONENTS).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
    else -> false
}

/** Enables the component unless it already is. */
fun ComponentName.checkAndEnableComponent() {
    if (!isEnabledComponent()) {
        ctxApp.packageManager.setComponentEnabledSetting(this, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }
}

/** Disables the component unless it already is. */
fun ComponentName.checkAndDisableComponent() {
    if (isEnabledComponent()) {
        ctxApp.packageManager.setComponentEnabledSetting(this, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }
}
