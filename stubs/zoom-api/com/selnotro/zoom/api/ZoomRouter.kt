// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api

import android.content.Context
import android.content.Intent
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.RouterMeetingInfo
import com.xiaojinzi.component.anno.ParameterAnno
import com.xiaojinzi.component.anno.router.HostAnno
import com.xiaojinzi.component.anno.router.NavigateAnno
import com.xiaojinzi.component.anno.router.PathAnno
import com.xiaojinzi.component.anno.router.RequestCodeAnno
import com.xiaojinzi.component.anno.router.RouterApiAnno
import com.xiaojinzi.component.impl.BiCallback

/**
 * The meeting module's screens: start now, join, reserve. Zoom_meetingServiceGenerated registers
 * both paths to ZoomMeetingActivity.
 */
@HostAnno("zoom_meeting")
@RouterApiAnno
interface ZoomRouter {

    @PathAnno("ROUTE_ZOOM_CREATE_MEETING")
    @NavigateAnno(forIntent = true)
    @RequestCodeAnno
    fun createMeet(
        context: Context,
        @ParameterAnno("ZOOM_TYPE_DATA") type: String,
        @ParameterAnno("ZOOM_USER_DATA") user: MeetingUser,
        back: BiCallback<Intent>
    )

    @PathAnno("ROUTE_ZOOM_CREATE_MEETING")
    @NavigateAnno(forIntent = true)
    @RequestCodeAnno
    fun joinMeet(
        context: Context,
        @ParameterAnno("ZOOM_TYPE_DATA") type: String,
        @ParameterAnno("ZOOM_USER_DATA") user: MeetingUser,
        back: BiCallback<Intent>
    )

    @PathAnno("ROUTE_ZOOM_RESERVATION_MEETING")
    @NavigateAnno(forIntent = true)
    @RequestCodeAnno
    fun reservationMeet(
        context: Context,
        @ParameterAnno("ZOOM_USER_DATA") user: MeetingUser,
        back: BiCallback<Intent>
    )

    @PathAnno("ROUTE_ZOOM_RESERVATION_MEETING")
    @NavigateAnno(forIntent = true)
    @RequestCodeAnno
    fun reservationMeet(
        context: Context,
        @ParameterAnno("ZOOM_MEETING_DATA") meetingInfo: RouterMeetingInfo,
        @ParameterAnno("ZOOM_USER_DATA") user: MeetingUser,
        back: BiCallback<Intent>
    )
}
