package com.velbevan.workplus.amap

import android.content.Context

/** The map's settings and its location requests. */
class AmapManager private constructor() {

    /** The key of the map's web service (static map images); empty until the build's config sets it. */
    var amapAppRestKey: String = ""

    fun stopLocation(context: Context) {
        AmapLocationManager.getInstance().stopLocation(context)
    }

    companion object {
        private val instance = AmapManager()

        @JvmStatic
        fun getInstance(): AmapManager = instance
    }
}
