package com.selnotro.atwork.infrastructure.utils

import android.os.Build

object DeviceUtil {

    /** The device's maker and model, e.g. "Google Pixel 7". */
    @JvmStatic
    val showName: String
        get() = if (Build.MODEL.startsWith(Build.MANUFACTURER, true)) Build.MODEL else "${Build.MANUFACTURER} ${Build.MODEL}"
}
