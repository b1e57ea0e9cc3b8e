/*
 * Turns the callback-based getLocationFlash into a suspend function that resumes with the location
 * result the listener delivers.
 */
package com.velbevan.workplus.amap

import android.content.Context

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.plugin.map.location.OnGetLocationListener

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend inline fun AmapLocationManager.getLocationFlash(context: Context, getLocationRequest: GetLocationRequest, illegalInstalledList: MutableList<String>? = null): GetLocationInfo = suspendCoroutine { cont ->
    getLocationFlash(context, getLocationRequest, illegalInstalledList, object : OnGetLocationListener {
        override fun onResult(result: GetLocationInfo) {
            // A continuation may be resumed only once, so onResult must fire a single time for
            // each call.
            cont.resume(result)
        }

    })
}
