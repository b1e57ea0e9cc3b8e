package com.selnotro.atwork.modules.voip.support.zoom

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager

/**
 * When the Zoom meeting of the current call is over, the call is left on the server and stopped.
 * All instances are equal, so adding one again changes nothing.
 */
class MeetingFinishedListener : ZoomManager.OnMeetingFinishedListener {

    override fun onMeetingFinished(context: Context) {
        if (!ZoomVoipMeetingController.isCurrentVoipMeetingValid()) {
            return
        }
        ZoomVoipMeetingController.getOnControllerVoipListener()?.onFinishCall(ZoomVoipMeetingController.getMembers().size)
        ZoomVoipMeetingController.stopCall()
    }

    override fun equals(other: Any?): Boolean = other is MeetingFinishedListener

    override fun hashCode(): Int = MeetingFinishedListener::class.java.hashCode()
}
