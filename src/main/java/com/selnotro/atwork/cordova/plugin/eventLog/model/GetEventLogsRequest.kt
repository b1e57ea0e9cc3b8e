package com.selnotro.atwork.cordova.plugin.eventLog.model

import com.google.gson.annotations.SerializedName

/**
 * Which behaviour logs a page asks for: those between two times (ms).
 */
class GetEventLogsRequest(
    @SerializedName("begin")
    var begin: Long = -1,
    @SerializedName("end")
    var end: Long = -1,
) {
    /** Both times given, and the range not reversed. */
    fun isLegal(): Boolean = begin >= 0 && end >= begin
}
