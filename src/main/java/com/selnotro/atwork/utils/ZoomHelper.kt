package com.selnotro.atwork.utils

import android.app.Activity
import android.net.Uri
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.util.MeetingSharedPreferencesUtils

/** External (Zoom-like) meetings as the web pages' plug-in asks for them. */
object ZoomHelper {

    /** The login user as a meeting user of the organisation; no login user gives an empty userId. */
    @JvmStatic
    fun getMeetingUserData(activity: Activity, orgCode: String, listener: IMeetingListener<MeetingUser>) {
        val info = LoginUserInfo.getInstance()
        listener.onResult(
            MeetingUser(
                userId = info.getLoginUserId(activity),
                userName = info.getLoginUserName(activity),
                avatar = info.getLoginUserAvatar(activity),
                orgCode = orgCode,
            )
        )
    }

    /**
     * Enters the meeting of the number through its link on the domain's meeting server; false when
     * there is no number or no server.
     */
    @JvmStatic
    fun actionEnterMeeting(activity: Activity, orgCode: String, meetingNo: String?, listener: IMeetingListener<Boolean>) {
        val baseUrl = MeetingSharedPreferencesUtils(activity).zoomMeetingBaseUrl
        if (meetingNo.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            listener.onResult(false)
            return
        }
        val url = Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("meetingNo", meetingNo)
            .appendQueryParameter("orgCode", orgCode)
            .build().toString()
        listener.onResult(ZoomManager.joinMeeting(activity, HandleMeetingInfo(url)))
    }
}
