package com.selnotro.atwork.modules.androidPermission

import android.content.Context

/** The permission checks of AndroidPermission.kt as one object, for callers that name it. */
object AndroidPermission {

    @JvmStatic
    fun checkRequestStoragePermissions(context: Context, action: () -> Unit) =
        com.selnotro.atwork.modules.androidPermission.checkRequestStoragePermissions(context, action)

    @JvmStatic
    @JvmOverloads
    fun checkRequestLocationPermissions(
        context: Context,
        onDisabled: (() -> Unit)? = null,
        onDenied: ((deniedList: List<String>) -> Unit)? = null,
        onGranted: (grantedList: List<String>) -> Unit
    ) = com.selnotro.atwork.modules.androidPermission.checkRequestLocationPermissions(context, onDisabled, onDenied, onGranted)

    @JvmStatic
    fun popLocationServiceSettingAlert(context: Context) =
        com.selnotro.atwork.modules.androidPermission.popLocationServiceSettingAlert(context)

    @JvmStatic
    fun isLocationServiceEnabled(context: Context): Boolean =
        com.selnotro.atwork.modules.androidPermission.isLocationServiceEnabled(context)
}

/** The storage check with the context as receiver. */
fun Context.checkRequestStoragePermissions(action: () -> Unit) = checkRequestStoragePermissions(this, action)

/** The location check with the context as receiver; only [onGranted] is given. */
fun Context.checkRequestLocationPermissions(onGranted: (grantedList: List<String>) -> Unit) =
    checkRequestLocationPermissions(this, null, null, onGranted)
