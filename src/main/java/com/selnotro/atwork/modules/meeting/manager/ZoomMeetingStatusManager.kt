/*
 * Tracks Zoom meeting status with the same cache-then-remote flow, but keys the cache and query
 * state by meetingId while asking the plugin by meetingNum. StatusRunnable repeats a cached result
 * after a successful query and skips while a query is in flight. Otherwise it marks the meeting
 * QUERYING and passes the reply to a ZoomMeetingStatusRunnableListener, which receives the id,
 * this manager and the runnable.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager

class ZoomMeetingStatusManager: BasicMeetingStatusManager() {
    /**
     * Declared as a getter, so the plugin is looked up on every access rather than once at
     * construction.
     */
    val api get() = ServiceManager.get<IMeetingMainPlugin>(IMeetingMainPlugin::class.java)

    /**
     * The cache entry for meetingId comes first; the base class answers only when there is none.
     */
    override fun queryMeetingStatusFast(msg: MeetingTemplateMessage): MeetingStatus {
        val pair = meetingStatusData[msg.meetingId]
        pair?.let {
            return it.component1()
        }

        return super.queryMeetingStatusFast(msg)
    }

    override fun queryMeetingStatusAndUpdateMsgRemote(message: MeetingTemplateMessage) {
        val meetingId = message.meetingId ?: return
        val future = queryRemoteExecutorService.submit(
            StatusRunnable(message)
        )

        meetingStatusQueryRemoteFutureData[meetingId] = future
    }

    inner class StatusRunnable(private val message: MeetingTemplateMessage): Runnable {
        override fun run() {
            // The id is checked again here because it is read from the message when the runnable
            // runs.
            val meetingId = message.meetingId ?: return

            if (MeetingQueryStatus.SUCCESS == meetingStatusQueryRemoteStatusData[meetingId]) {
                val pair = meetingStatusData[meetingId]

                pair?.let {
                    val result = it.component1()

                    invokeHandlers(meetingId, result)

                } ?: return

            } else if (MeetingQueryStatus.QUERYING != meetingStatusQueryRemoteStatusData[meetingId]) {
                    LogUtil.d(
                        "MeetingTemplateChatViewRefreshUIPresenter",
                        "queryMeetingStatusAndUpdateMsgRemote meetingId : $meetingId " +
                                " messageId : ${message.deliveryId} begin"
                    )
                    meetingStatusQueryRemoteStatusData[meetingId] = MeetingQueryStatus.QUERYING

                    // If the whole call yields null, as when no plugin is registered, the QUERYING
                    // mark is removed so that a later run can try again instead of being skipped.
                    api?.getExternalMeetingInfoByNo(ctxApp, message.meetingNum, ZoomMeetingStatusRunnableListener(meetingId, this@ZoomMeetingStatusManager, this))
                        ?: meetingStatusQueryRemoteStatusData.remove(meetingId)
            }
        }

        private fun invokeHandlers(meetingId: String, meetingStatus: MeetingStatus) {
            ChatDetailExposeBroadcastSender.refreshMeetingListViewUI(arrayListOf(meetingId))
        }
    }

}
