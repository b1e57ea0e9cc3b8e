// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api.util

import com.selnotro.zoom.api.model.response.ResponseMeetingInfo

/**
 * Whether a meeting's notice may pop: a started meeting, or one reserved to begin within 15
 * minutes (or already due).
 */
fun ResponseMeetingInfo.canShowMeetingNoticeDialog(): Boolean {
    if (status == "Started") return true
    if (status == "Waiting" && reserveStartTime > 0) {
        return reserveStartTime - System.currentTimeMillis() <= 15 * 60 * 1000L
    }
    return false
}
