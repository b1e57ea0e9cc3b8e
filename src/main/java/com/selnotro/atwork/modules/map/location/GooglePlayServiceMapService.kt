package com.selnotro.atwork.modules.map.location

import android.content.Context
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.infrastructure.plugin.map.location.OnGetLocationListener
import com.velbevan.workplus.amap.AmapLocationManager

/**
 * Location through the device (Google Play services' fused provider is not part of this build):
 * a one-shot fix from the platform's location providers, as the map module's flash location does.
 */
class GooglePlayServiceMapService private constructor() {

    /** Looks up the location once, waiting at most timeoutMs (rounded up to whole seconds). */
    fun startLocation(context: Context, timeoutMs: Int, illegalInstalledList: MutableList<String>?, listener: OnGetLocationListener) {
        val request = GetLocationRequest.newRequest()
            .setSource(GetLocationRequest.Source.GOOGLE.toString())
            .setTimeout(((timeoutMs + 999) / 1000).coerceAtLeast(1))
        AmapLocationManager.getInstance().getLocationFlash(context, request, illegalInstalledList, listener)
    }

    companion object {
        private val instance = GooglePlayServiceMapService()

        @JvmStatic
        fun getInstance(): GooglePlayServiceMapService = instance
    }
}
