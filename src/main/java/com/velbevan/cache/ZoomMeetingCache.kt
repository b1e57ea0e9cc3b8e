/*
 * Process-wide singleton map from meeting number to fetched meeting info; lookups need no lock
 * because the map is a ConcurrentHashMap, and an unknown number gives null.
 */
package com.velbevan.cache

import com.selnotro.zoom.api.model.response.ResponseMeetingInfo
import java.util.concurrent.ConcurrentHashMap

/** External meetings already fetched, by meeting number. */
class ZoomMeetingCache private constructor() {

    private val cache = ConcurrentHashMap<String, ResponseMeetingInfo>()

    fun getMeetingCache(meetingNo: String): ResponseMeetingInfo? = cache[meetingNo]

    companion object {
        private val sInstance = ZoomMeetingCache()

        @JvmStatic
        fun getInstance(): ZoomMeetingCache = sInstance
    }
}
