package com.selnotro.atwork.infrastructure.model.launcherIcon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One launcher icon the app can switch to (remote setting or local choice). [iconCode] is the
 * name of the icon's mipmap and of its activity-alias.
 */
@Keep
data class LauncherAppUpdateIcon(
    @SerializedName("icon_code")
    var iconCode: String = "",

    @SerializedName("name")
    var name: String? = null,

    /** From when the icon applies (ms); -1 = no start. */
    @SerializedName("begin_time")
    var beginTime: Long = -1,

    /** Until when the icon applies (ms); -1 = no end. */
    @SerializedName("end_time")
    var endTime: Long = -1
) {

    /** Whether [time] falls within the icon's period (open ends always match). */
    fun isMatchTime(time: Long = System.currentTimeMillis()): Boolean {
        if (0 < beginTime && time < beginTime) {
            return false
        }
        if (0 < endTime && endTime < time) {
            return false
        }
        return true
    }
}
