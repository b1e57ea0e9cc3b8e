package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.model.response.ResponseMeetingInfo
import java.util.Locale

/**
 * The answer of an external meeting's status query: the status is remembered under the meeting id
 * and the query marked done, then the query runs again to refresh the cards from what is known. No
 * answer marks the query failed, so a later look asks again.
 */
class ZoomMeetingStatusRunnableListener(
    private val meetingId: String,
    private val manager: ZoomMeetingStatusManager,
    private val runnable: ZoomMeetingStatusManager.StatusRunnable,
) : IMeetingListener<ResponseMeetingInfo?> {

    override fun onResult(result: ResponseMeetingInfo?) {
        val status = when (result?.status?.uppercase(Locale.ROOT)) {
            null -> null
            "STARTED" -> MeetingStatus.STARTING
            "END", "ENDED" -> MeetingStatus.END
            "CANCEL", "CANCELED" -> MeetingStatus.CANCEL
            else -> MeetingStatus.WAIT_TO_START
        }
        if (status == null) {
            manager.meetingStatusQueryRemoteStatusData[meetingId] = MeetingQueryStatus.FAIL
            return
        }
        manager.updateMeetingStatusFast(meetingId, status)
        manager.meetingStatusQueryRemoteStatusData[meetingId] = MeetingQueryStatus.SUCCESS
        runnable.run()
    }
}
