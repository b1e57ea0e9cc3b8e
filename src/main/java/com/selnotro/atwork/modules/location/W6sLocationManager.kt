/*
 * Fetches a one-shot location through AmapLocationManager and caches it in CommonShareInfo,
 * falling back to the cached value when the fetch fails. checkAndRefreshLocationFlashSaved ties
 * this fetch to a location permission prompt, which is rate-limited by the request time kept in
 * PersonalShareInfo.
 */
@file:JvmName("W6sLocationManager")

package com.selnotro.atwork.modules.location

import android.Manifest
import android.content.Context

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.amap.AmapLocationManager
import com.velbevan.workplus.amap.getLocationFlash
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.w6s.ctxApp

import kotlinx.coroutines.launch

/**
 * 上次权限申请时间, 需大于1天
 */
fun isPermissionRequestLegal(): Boolean {
    val lastPermissionRequestTime = PersonalShareInfo.getInstance().getSystemPermissionRequestTime(ctxApp, null, Manifest.permission.ACCESS_COARSE_LOCATION)
    val now = System.currentTimeMillis()
    // 86400000 ms is one day: a request recorded 25 hours ago passes, and one recorded 23 hours
    // ago does not.
    if (86400000L < now - lastPermissionRequestTime) {
       return true
    }
    return false
}

fun checkAndRefreshLocationFlashSaved(context: Context) {
    if (isPermissionRequestLegal()) {
        // The time is stored before asking, so further calls within the same day skip both the
        // prompt and the refresh.
        PersonalShareInfo.getInstance().updateSystemPermissionRequestTime(context, null, Manifest.permission.ACCESS_COARSE_LOCATION)
        AndroidPermission.checkRequestLocationPermissions(context) { _ ->
            context.getCoroutineScope().launch {
                getLocationFlash(context)
            }
        }
    }
}


suspend fun getLocationFlash(context: Context, request: GetLocationRequest = GetLocationRequest()): LocationDataInfo {
    val response = AmapLocationManager.getInstance().getLocationFlash(context, request)
    if (response.isSuccess) {
        val locationDataInfo = response.toLocationDataInfo()
        CommonShareInfo.updateLocationDataInfo(context, locationDataInfo)
        return locationDataInfo
    }
    // On failure the previously saved location is returned, so callers get a possibly stale value
    // instead of an error.
    return CommonShareInfo.getLocationDataInfo(context)
}

private fun GetLocationInfo.toLocationDataInfo(): LocationDataInfo {
    // LocationDataInfo takes longitude before latitude, so this argument order must be kept.
    return LocationDataInfo(
        longitude,
        latitude,
        country,
        province,
        city,
        address
    )
}
