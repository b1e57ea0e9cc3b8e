/*
 * Routes a one-shot location request to either the Google Play services provider or the Amap
 * provider, chosen by the request's source. The result is delivered through the given listener.
 */
@file:JvmName("LocationHelper")

package com.selnotro.atwork.modules.location.manager

import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.amap.AmapLocationManager
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.plugin.map.location.OnGetLocationListener
import com.selnotro.atwork.modules.map.location.GooglePlayServiceMapService
import com.w6s.ctxApp

fun getOneShotLocation(getLocationRequest: GetLocationRequest, getLocationListener: OnGetLocationListener) {
    val source = getLocationRequest.`mSource`

    // Source is compared with the enum name strings; any other value, including null, matches
    // neither branch, and the listener is never called.
    if (source == GetLocationRequest.Source.GOOGLE.toString()) {
        getGooglePlayServiceLocation(getLocationRequest, getLocationListener)
    } else if (source == GetLocationRequest.Source.AMAP.toString()) {
        getAmpLocation(getLocationRequest, getLocationListener)
    }
}

fun getAmpLocation(finalGetLocationRequest: GetLocationRequest, getLocationListener: OnGetLocationListener) {
    // Uses the application context ctxApp rather than a context from the caller.
    AmapLocationManager.getInstance().getLocationFlash(ctxApp, finalGetLocationRequest, null, getLocationListener)
}

private fun getGooglePlayServiceLocation(getLocationRequest: GetLocationRequest, getLocationListener: OnGetLocationListener) {
    AsyncTaskThreadPool.getInstance()
    // mTimeout is multiplied by 1000 to give milliseconds, so a timeout of 10 becomes 10000.
    GooglePlayServiceMapService.getInstance()
        .startLocation(
            ctxApp,
            getLocationRequest.`mTimeout` * 1000,
            null,
            getLocationListener
        )
}
