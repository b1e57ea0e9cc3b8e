/*
 * Collects meeting template messages and turns them into meeting notices for the user.
 * addMeetingNotify sorts the messages into a Zoom list and a WpMeet list. For each non-empty list,
 * showMeetingNotify takes the meeting numbers of messages from other users, asks the matching
 * meeting service for their info, keeps at most two meetings that may still be shown, and converts
 * them to MeetingNoticeData. Each result is matched back to its message by meeting number and
 * handed to popNewWindow, which shows a delivery only once, queues the notice and broadcasts it to
 * MeetingDialogObserver.
 */
package com.selnotro.atwork.modules.meeting.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchChainIO
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.model.MeetInfoData
import com.selnotro.meet.api.util.canShowWpMeetNoticeDialog
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.model.response.ResponseMeetingInfo
import com.selnotro.zoom.api.util.canShowMeetingNoticeDialog
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager

object W6sMeetingNotifyManager {
    /**
     * Filled by addMeetingNotify; each entry's meetingNum is queried, and it is also the key used
     * to find the message behind a returned notice.
     */
    private val mMeetingMessageList = ArrayList<MeetingTemplateMessage>()
    private val mWpMeetMessageList = ArrayList<MeetTemplateMessage>()

    // Asked for at each use: the meeting modules register after the privacy agreement, on a pool
    // thread, and the main screen may read this object before.
    private val zoomApi: IMeetingMainPlugin? get() = ServiceManager.get(IMeetingMainPlugin::class.java)
    private val wpMeetController: IWpMeetController?
        get() = ServiceManager.get(IWpMeetController::class.java)

    /**
     * Notices waiting for a dialog: popNewWindow appends to it, and MeetingDialogObserver reads
     * and clears it, showing only the first entry on resume.
     */
    private val mMeetingNoticeDataList = ArrayList<MeetingNoticeData>()

    /**
     * MeetTemplateMessage is a subtype of MeetingTemplateMessage, so the is-check sends those
     * messages to the WpMeet list and every other message to the Zoom list.
     */
    fun addMeetingNotify(postMessages: List<MeetingTemplateMessage>) {
        for (msg in postMessages) {
            if (msg is MeetTemplateMessage) {
                mWpMeetMessageList.add(msg)
            } else {
                mMeetingMessageList.add(msg)
            }
        }
    }

    fun getMeetingNoticeDataList(): ArrayList<MeetingNoticeData> {
        return mMeetingNoticeDataList
    }

    private fun addMeetingNoticeDataNotify(postMessages: MeetingNoticeData) {
        mMeetingNoticeDataList.add(postMessages)
    }

    fun clearMeetingNoticeDataNotify() {
        mMeetingNoticeDataList.clear()
    }

    /**
     * The two paths are independent; an empty list simply skips its query.
     */
    fun showMeetingNotify(context: Context) {
        if (mWpMeetMessageList.isNotEmpty()) {
            showWpMeetingNotify(context)
        }
        if (mMeetingMessageList.isNotEmpty()) {
            showZoomMeetingNotify(context)
        }
    }

    /**
     * 检测是否需要展示Zoom会议通知
     */
    private fun showZoomMeetingNotify(context: Context) {
        // Several notices may come back, each for a different meeting. A notice whose number
        // matches no stored message is ignored, and if several messages share a number, only the
        // first one is used.
        checkShowMeetingNotice(context, object : IMeetingListener<ArrayList<MeetingNoticeData>> {
            override fun onResult(result: ArrayList<MeetingNoticeData>) {
                result.forEach { noticeData ->
                    val meetingMsg = mMeetingMessageList.firstOrNull { it.meetingNum == noticeData.meetingNo }
                    if (meetingMsg != null) {
                        popNewWindow(context, meetingMsg, noticeData)
                    }
                }
            }
        })
    }

    /**
     * Collects the meeting numbers of messages not sent by the current user
     * and queries their meeting info.
     */
    private fun checkShowMeetingNotice(
        context: Context,
        listener: IMeetingListener<ArrayList<MeetingNoticeData>>
    ) {
        // Meetings announced by the current user are left out, so no one gets a notice for their
        // own message.
        val arrayList = mMeetingMessageList.filter { it.from != LoginUserInfo.getInstance().getLoginUserId(context) }
        val meetingNums =
            arrayList.map { it.meetingNum }
                .toCollection(ArrayList())
        if (meetingNums.isNotEmpty()) {
            check4Zoom(context, meetingNums, listener)
        }
    }

    private fun check4Zoom(
        context: Context,
        meetingNums: ArrayList<String>,
        listener: IMeetingListener<ArrayList<MeetingNoticeData>>
    ) {
        // If the plugin is not yet registered, the safe call does nothing and the listener is
        // never called, so no Zoom notice is produced this round.
        zoomApi?.getExternalMeetingsInfo(
            context, meetingNums,
            object : IMeetingListener<ArrayList<ResponseMeetingInfo>> {
                override fun onResult(result: ArrayList<ResponseMeetingInfo>) {
                    // meeting with the latest reserve start time
                    var instantMeeting: ResponseMeetingInfo? = null
                    // meeting with the latest start time among the others
                    var reserveMeeting: ResponseMeetingInfo? = null
                    // Only entries with a meeting id, a Waiting or Started status and
                    // canShowMeetingNoticeDialog() count. An entry replaces instantMeeting if its
                    // reserveStartTime is later than the current one (0 when unset); otherwise it
                    // may replace reserveMeeting with a later startTime. The elvis binds before
                    // the comparison. For example, A(reserveStartTime 100, startTime 50) then
                    // B(80, 90): A becomes instantMeeting, B fails 80 > 100 and becomes
                    // reserveMeeting because 90 > 0. A meeting pushed out of instantMeeting is not
                    // moved to reserveMeeting.
                    result
                        .filter { !TextUtils.isEmpty(it.meetingId) }
                        .filter { it.status == "Waiting" || it.status == "Started" }
                        .filter { it.canShowMeetingNoticeDialog() }
                        .forEach { responseMeetingInfo->
                            if (instantMeeting?.reserveStartTime ?: 0L < responseMeetingInfo.reserveStartTime) {
                                instantMeeting = responseMeetingInfo
                            } else if (reserveMeeting?.startTime ?: 0L < responseMeetingInfo.startTime) {
                                reserveMeeting = responseMeetingInfo
                            }
                        }

                    // At most two meetings remain, with the instant one first.
                    val meetings = ArrayList<ResponseMeetingInfo>()
                    if (instantMeeting != null) {
                        meetings.add(instantMeeting as ResponseMeetingInfo)
                    }
                    if (reserveMeeting != null) {
                        meetings.add(reserveMeeting as ResponseMeetingInfo)
                    }

                    val data =  meetings
                            .filter { !it.meetingId.isNullOrEmpty() }
                    val noticeDataList = data.map { MeetingNoticeData().apply {
                        meetingId = it.meetingId
                        meetingNo = it.meetingNo
                        meetingName = it.meetingName
                        // meetingType is fixed to "ZOOM" so that MeetingDialogObserver picks the
                        // Zoom dialog; the service's own meeting type goes to meetingBizType.
                        meetingType = "ZOOM"
                        startTime = it.startTime
                        endTime = it.endTime
                        reserveStartTime = it.reserveStartTime
                        reserveEndTime = it.reserveEndTime
                        meetingBizType = it.meetingType
                        organizerId = it.organizerId
                        organizerName = it.organizerName
                        status = it.status
                    } }
                        .toCollection(ArrayList())
                    listener.onResult(noticeDataList)
                }
            })
    }


    /**
     * 检测是否需要展示智简会议通知
     */
    private fun showWpMeetingNotify(context: Context) {
        checkShowWpMeetNotice(context, object : IMeetListener<ArrayList<MeetingNoticeData>> {
            override fun onResult(result: ArrayList<MeetingNoticeData>) {
                result.forEach { noticeData ->
                    val meetingMsg = mWpMeetMessageList.firstOrNull { it.meetingNum == noticeData.meetingNo }
                    if (meetingMsg != null) {
                        popNewWindow(context, meetingMsg, noticeData)
                    }
                }
            }
        })
    }

    /**
     * Collects the meeting numbers of messages not sent by the current user
     * and queries their meeting info.
     */
    private fun checkShowWpMeetNotice(
        context: Context,
        listener: IMeetListener<ArrayList<MeetingNoticeData>>
    ) {
        val wpMeetList = mWpMeetMessageList.filter { it.from != LoginUserInfo.getInstance().getLoginUserId(context) }
        val wpMeetNumList = wpMeetList.map { it.meetingNum }.toCollection(ArrayList())
        if (wpMeetNumList.isNotEmpty()) {
            check4WpMeet(context, wpMeetNumList, listener)
        }
    }

    private fun check4WpMeet(
        context: Context,
        wpMeetNums: ArrayList<String>,
        listener: IMeetListener<ArrayList<MeetingNoticeData>>
    ) {
        // The lookups run in the context's coroutine scope through launchChainIO. The list that
        // onRequest ends with is handed to onSuccess, where null becomes an empty list.
        launchChainIO<ArrayList<MeetingNoticeData>>(context.getCoroutineScope()) {
            // If the controller is not registered, meetings is empty and the result is an empty
            // list. Unlike the Zoom path, the meetings are picked by meetingType and list order:
            // the last Waiting or Started "Instant" entry and the last "Reserve" one, so [I1, R1,
            // I2] keeps I2 and R1.
            onRequest = {
                val meetings = wpMeetController?.getWpMeetInfosByNosOpen(context, wpMeetNums) ?: arrayListOf()
                // last Instant meeting of Waiting or Started status
                var instantMeeting: MeetInfoData? = null
                // last Reserve meeting of Waiting or Started status
                var reserveMeeting: MeetInfoData? = null
                meetings
                    .filter { !TextUtils.isEmpty(it.meetingNo) }
                    .filter { it.status == "Waiting" || it.status == "Started" }
                    .forEach { responseMeetingInfo ->
                        if (responseMeetingInfo.meetingType == "Instant") {
                            instantMeeting = responseMeetingInfo
                        }

                        if (responseMeetingInfo.meetingType == "Reserve") {
                            reserveMeeting = responseMeetingInfo
                        }
                    }

                val wpMeets = ArrayList<MeetInfoData>()
                if (instantMeeting != null) {
                    // The batch result is only used for picking. Each chosen meeting is fetched
                    // again by number and kept only if canShowWpMeetNoticeDialog accepts that
                    // detail, so at most two notices result.
                    val meetingDetail = wpMeetController?.getWpMeetInfoByNoOpen(
                        context,
                        (instantMeeting as MeetInfoData).meetingNo ?: ""
                    )
                    if (meetingDetail != null && canShowWpMeetNoticeDialog(meetingDetail)) {
                        wpMeets.add(meetingDetail)
                    }
                }
                if (reserveMeeting != null) {
                    val meetingDetail = wpMeetController?.getWpMeetInfoByNoOpen(
                        context,
                        (reserveMeeting as MeetInfoData).meetingNo ?: ""
                    )
                    if (meetingDetail != null && canShowWpMeetNoticeDialog(meetingDetail)) {
                        wpMeets.add(meetingDetail)
                    }
                }
                wpMeets.map { MeetingNoticeData().apply {
                    meetingId = it.meetingId
                    meetingNo = it.meetingNo
                    meetingName = it.meetingName
                    // This fixed type selects the WpMeet dialog in MeetingDialogObserver; the
                    // service's meetingType goes to wpMeetBizType instead.
                    meetingType = "WORKPLUS_MEET"
                    startTime = it.startTime
                    endTime = it.endTime
                    reserveStartTime = it.reserveStartTime
                    reserveEndTime = it.reserveEndTime
                    wpMeetBizType = it.meetingType
                    organizerId = it.organizerId
                    organizerName = it.organizerName
                    status = it.status
                } }.toCollection(ArrayList())
            }
            onSuccess = {
                listener.onResult(it ?: arrayListOf())
            }
        }

    }

    /**
     * 弹出新的会议提示弹窗
     */
    private fun popNewWindow(context: Context, meetingMsg: MeetingTemplateMessage, meetingNoticeData: MeetingNoticeData) {
        // A message with no deliveryId, or whose deliveryId is already in the user's shown set,
        // gets no notice. This is what stops repeated showMeetingNotify calls from popping the
        // same meeting again.
        if (TextUtils.isEmpty(meetingMsg.deliveryId)
            || PersonalShareInfo.getInstance().getShowMeetingMessage(context)
                .contains(meetingMsg.deliveryId)
        ) {
            return
        }

        // Recorded before the broadcast, so the message counts as shown even if no observer is
        // started to receive it; the pending list keeps the notice for the next resume.
        PersonalShareInfo.getInstance().setShowMeetingMessageId(context, meetingMsg.deliveryId)

        addMeetingNoticeDataNotify(meetingNoticeData)
        val intent = Intent("action_show_meeting_notify_view")
        intent.putExtra("action_show_meeting_notify_data", meetingNoticeData)
        // Sent through the application context (ctxApp) rather than the caller's context, and
        // reaches only receivers registered with LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

}
