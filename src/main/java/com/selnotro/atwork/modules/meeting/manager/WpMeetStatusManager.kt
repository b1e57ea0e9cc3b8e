/*
 * Tracks meeting status for messages keyed by meetingNum, using a status cache and a per-meeting
 * query state inherited from BasicMeetingStatusManager. queryMeetingStatusFast answers at once
 * from that cache, while queryMeetingStatusAndUpdateMsgRemote submits a StatusRunnable to the
 * shared executor and records its future. The runnable reuses an earlier successful result, skips
 * a query already in flight, and otherwise asks IWpMeetController about the meeting. The callback
 * copies the server values into the message, saves a changed message on the database executor,
 * caches the mapped status and broadcasts a meeting list refresh.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.model.MeetInfoData
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager
import java.util.Locale

class WpMeetStatusManager: BasicMeetingStatusManager() {
    /**
     * Looked up once when the manager is built; if it is null, the remote call in StatusRunnable
     * is skipped.
     */
    val api = ServiceManager.get<IWpMeetController>(IWpMeetController::class.java)

    /**
     * A cached status, stored as the first component of the entry for meetingNum, wins; the base
     * class decides only when nothing is cached.
     */
    override fun queryMeetingStatusFast(msg: MeetingTemplateMessage): MeetingStatus {
        val pair = meetingStatusData[msg.meetingNum]
        pair?.let {
            return it.component1()
        }

        return super.queryMeetingStatusFast(msg)
    }

    override fun queryMeetingStatusAndUpdateMsgRemote(msg: MeetingTemplateMessage) {

        // Messages without a meeting number are never queued. The future is stored under that
        // number, replacing any earlier future for the same meeting.
        val meetingId = msg.meetingNum ?: return
        val future = queryRemoteExecutorService.submit(
            StatusRunnable(msg)
        )

        meetingStatusQueryRemoteFutureData[meetingId] = future
    }

    inner class StatusRunnable(val msg: MeetingTemplateMessage): Runnable {
        override fun run() {
            val meetingId = msg.meetingNum

            // An earlier successful query means the cache is current, so only the refresh
            // broadcast is repeated; if no cache entry exists, the run ends with nothing done.
            if (MeetingQueryStatus.SUCCESS == meetingStatusQueryRemoteStatusData[meetingId]) {
                val pair = meetingStatusData[meetingId]

                pair?.let {
                    val result = it.component1()

                    invokeHandlers(meetingId!!, result)

                    return
                }

            } else if (MeetingQueryStatus.QUERYING != meetingStatusQueryRemoteStatusData[meetingId]) {
                LogUtil.d("MeetingTemplateChatViewRefreshUIPresenter", "queryMeetingStatusAndUpdateMsgRemote meetingNum : $meetingId messageId : ${msg.deliveryId} begin")
                // Set before the call so that other runnables see the query as in flight.
                meetingStatusQueryRemoteStatusData[meetingId] = MeetingQueryStatus.QUERYING

                api?.getWpMeetInfosByNosOpen(ctxApp, arrayListOf(meetingId), object : IMeetListener<ArrayList<MeetInfoData>> {
                    override fun onResult(result: ArrayList<MeetInfoData>) {
                        if (result.isNotEmpty()) {
                            // Only the first entry is read, since a single meeting number was
                            // requested.
                            val data = result[0]
                            meetingStatusQueryRemoteStatusData[meetingId] = MeetingQueryStatus.SUCCESS

                            var newerMessage: MeetingTemplateMessage? = null
                            // checkMessageChanged writes the server values into msg itself, so the
                            // object saved below already carries them.
                            val messageChanged = checkMessageChanged(msg, data!!)
                            if (messageChanged) {
                                newerMessage = msg
                            }

                            if (null != newerMessage) {
                                val tmpMessage = newerMessage
                                // The save runs on the database executor rather than on the
                                // callback thread; an unchanged message is not written.
                                DbThreadPoolExecutor.getInstance().execute {
                                    MessageRepository.getInstance().batchInsertMessages(listOf(tmpMessage));
                                }
                            }

                            LogUtil.d("MeetingTemplateChatViewRefreshUIPresenter", "wp meet response -> $data")
                            // Uppercasing with Locale.ROOT lets, for example, "started" match
                            // "STARTED" whatever the device locale is; a status outside these four
                            // cases updates neither the cache nor the UI.
                            when (data.status?.uppercase(Locale.ROOT)) {
                                "STARTED" -> {
                                    val meetingStatus = MeetingStatus.STARTING

                                    updateMeetingStatusFast(meetingId!!, meetingStatus)

                                    invokeHandlers(meetingId, meetingStatus)
                                }

                                "END" -> {
                                    val meetingStatus = MeetingStatus.END

                                    updateMeetingStatusFast(meetingId!!, meetingStatus)

                                    invokeHandlers(meetingId, meetingStatus)
                                }

                                "CANCEL" -> {
                                    updateMeetingStatusFast(meetingId!!, MeetingStatus.CANCEL)

                                    invokeHandlers(meetingId, MeetingStatus.END)
                                }

                                "WAITING" -> {
                                    val meetingStatus = MeetingStatus.WAIT_TO_START

                                    updateMeetingStatusFast(meetingId!!, meetingStatus)

                                    invokeHandlers(meetingId, meetingStatus)
                                }
                            }

                        } else {
                            // FAIL is not QUERYING, so the next runnable for this meeting sends a
                            // new request.
                            meetingStatusQueryRemoteStatusData[meetingId] = MeetingQueryStatus.FAIL
                        }
                    }
                })
            }
        }

        /**
         * Compares snapshots taken before and after the update. The start time is always taken
         * from the server, the end time only when the status is END, and cancel only when it is
         * CANCEL. Example: an old end time of null and an END reply carrying an endTime gives
         * true; a WAITING reply with an unchanged start time gives false.
         */
        private fun checkMessageChanged(message: MeetingTemplateMessage, result: MeetInfoData): Boolean {
            val oldStartTime = message.meetingStartTime
            val oldEndTime = message.meetingEndTime
            val oldCancelStatus = message.cancel

            message.meetingStartTime = result.startTime
            if ("END" == result.status?.uppercase(Locale.ROOT)) {
                message.meetingEndTime = result.endTime
            } else if ("CANCEL" == result.status?.uppercase(Locale.ROOT)) {
                message.cancel = true
            }

            if (oldStartTime != message.meetingStartTime || oldEndTime != message.meetingEndTime || oldCancelStatus != message.cancel) {
                return true
            }

            return false
        }

        /**
         * Only the meeting id reaches the broadcast; the status argument has no effect on it.
         */
        private fun invokeHandlers(meetingId: String, meetingStatus: MeetingStatus) {
            ChatDetailExposeBroadcastSender.refreshMeetingListViewUI(arrayListOf(meetingId))
        }
    }

}
