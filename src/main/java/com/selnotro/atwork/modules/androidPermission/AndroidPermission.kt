/*
 * Helpers that request runtime permissions through AndPermission and fall back to settings
 * prompts. Storage requests run the action only when granted, and show the app's settings alert
 * otherwise. Location requests first check that the device location service is on. They then ask
 * for fine and coarse location, and treat a partial grant as a grant. Callers can replace each
 * default alert with their own callback.
 */
package com.selnotro.atwork.modules.androidPermission

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.IntentUtil
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

/**
 * On denial the alert always names WRITE_EXTERNAL_STORAGE, whichever storage permission was
 * refused.
 */
fun checkRequestStoragePermissions(context: Context, action: () -> Unit) {
    AndPermission.with(context)
        .runtime()
        .permission(Permission.Group.STORAGE)
        .onGranted { action.invoke() }
        .onDenied {
            AtworkUtil.popAuthSettingAlert(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        .start()
}


@JvmOverloads
fun checkRequestLocationPermissions(
    context: Context,
    onDisabled: (() -> Unit)? = null,
    onDenied: ((deniedList: List<String>) -> Unit)? = null,
    onGranted: (grantedList: List<String>) -> Unit
) {
    // No permission is requested while location services are off.
    if (!isLocationServiceEnabled(context)) {
        // A non-null onDisabled returns Unit, so the built-in alert appears only when onDisabled
        // is null.
        onDisabled?.invoke() ?: popLocationServiceSettingAlert(context)

        return
    }

    val permissionsProfile = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    AndPermission.with(context)
        .runtime()
        .permission(permissionsProfile)
        .onGranted {
            LogUtil.d("[permission]", "[permission] checkRequestLocationPermissions onGranted =>  $it ")
            onGranted.invoke(it)
        }
        .onDenied {
            // The granted set is the requested pair minus the denied list. Example: fine denied
            // and coarse allowed gives [ACCESS_COARSE_LOCATION], which is passed to onGranted.
            val grantedList = permissionsProfile.subtract(it.toSet())
            LogUtil.d("[permission]", "[permission] checkRequestLocationPermissions onDenied  =>  deniedPermissions: $it grantedPermissions: $grantedList ")
            //用户有开通部分的权限, 没有开通所有权限
            if (grantedList.any()) {
                onGranted.invoke(grantedList.toList())
                return@onDenied
            }

            // When no location permission was granted, the caller's onDenied runs. Without one,
            // the settings alert appears.
            onDenied?.invoke(it) ?: AtworkUtil.popAuthSettingAlert(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
        .start()
}

fun popLocationServiceSettingAlert(context: Context) {
    AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
        .setContent(R.string.tip_no_location_service)
        .setBrightBtnText(R.string.go_to_setting)
        .setClickBrightColorListener { IntentUtil.startLocationSetting(context) }
        .setDeadBtnText(R.string.ok)
        .show()
}

/**
 * Returns false when no LocationManager is available.
 */
fun isLocationServiceEnabled(context: Context): Boolean {
    val locationManager: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    return locationManager?.let {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P this returns straight from the function. Older versions count network
            // or GPS being on as enabled.
            return locationManager.isLocationEnabled
        }

        val isNetworkEnabled = it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val isGpsEnabled = it.isProviderEnabled(LocationManager.GPS_PROVIDER)
        isNetworkEnabled || isGpsEnabled

    } ?: false
}
