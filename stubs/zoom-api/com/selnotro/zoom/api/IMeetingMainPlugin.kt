// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ShareMeetingData
import com.selnotro.zoom.api.model.response.ResponseMeetingInfo

/**
 * The external meeting module as the app asks it through ServiceManager. The meeting engine is not
 * part of this build, so no implementation is registered: ServiceManager gives null and the app's
 * callers skip the call.
 */
interface IMeetingMainPlugin {

    /** The meetings of these numbers, as the meeting server knows them. */
    fun getExternalMeetingsInfo(context: Context, meetingNos: ArrayList<String>, listener: IMeetingListener<ArrayList<ResponseMeetingInfo>>)

    /** One meeting by its number; null when it is unknown. */
    fun getExternalMeetingInfoByNo(context: Context, meetingNo: String?, listener: IMeetingListener<ResponseMeetingInfo?>)

    /** One meeting by its number, asked as the given meeting user. */
    fun getMeetingInfoByNo(activity: Activity, meetingUser: MeetingUser, type: Int, meetingNo: String, listener: IMeetingListener<ResponseMeetingInfo?>)

    /** Tells [listener] whether the meeting that a web page opened was entered. */
    fun zoomCordovarMeetingServiceListener(activity: Activity, listener: IMeetingListener<Boolean>)

    /** The share sheet of a meeting (chat, link, WeChat when [shareWx]). */
    fun showZoomShareDialog(activity: FragmentActivity, shareMeetingData: ShareMeetingData, shareWx: Boolean, listener: ZoomShareDialogListener)
}
