// Stand-in for the external meeting module's screens (not in this build); written from this project's uses.
package com.selnotro.zoom.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.RouterMeetingInfo
import com.selnotro.zoom.api.util.MeetingSharedPreferencesUtils

/**
 * The meeting module's start, join and reserve screens (routes zoom_meeting/ROUTE_ZOOM_CREATE_MEETING
 * and ROUTE_ZOOM_RESERVATION_MEETING): no meeting engine here, so the meeting server's page opens
 * through ZoomManager and the screen closes, RESULT_OK when it opened.
 */
class ZoomMeetingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val baseUrl = MeetingSharedPreferencesUtils(this).zoomMeetingBaseUrl
        val user = intent.getParcelableExtra<MeetingUser>("ZOOM_USER_DATA")
        val meetingInfo = intent.getParcelableExtra<RouterMeetingInfo>("ZOOM_MEETING_DATA")
        val type = intent.getStringExtra("ZOOM_TYPE_DATA")
        var opened = false
        if (!baseUrl.isNullOrEmpty()) {
            val url = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("orgCode", user?.orgCode)
                .apply { meetingInfo?.meetingName?.let { appendQueryParameter("meetingName", it) } }
                .build().toString()
            opened = if ("ZOOM_JUMP_TYPE" == type) {
                ZoomManager.joinMeeting(this, HandleMeetingInfo(url))
            } else {
                ZoomManager.startMeeting(this, HandleMeetingInfo(url))
            }
        }
        setResult(if (opened) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
