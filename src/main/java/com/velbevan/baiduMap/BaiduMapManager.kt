package com.velbevan.baiduMap

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.velbevan.workplus.amap.AmapLocationManager
import com.w6s.ctxApp

/**
 * Stand-in for the second map vendor's location service (its SDK is not available): a one-shot
 * location from the device's location service, as [AmapLocationManager] gets it, handed to the
 * listener set last.
 */
object BaiduMapManager {

    private var resultListener: ((GetLocationInfo) -> Unit)? = null

    @JvmStatic
    fun setBaiduLocationResultListener(listener: (GetLocationInfo) -> Unit) {
        resultListener = listener
    }

    @JvmStatic
    fun startLocation() {
        AmapLocationManager.getInstance().getLocationFlash(ctxApp, GetLocationRequest.newRequest(), null) { result ->
            resultListener?.invoke(result)
        }
    }
}
