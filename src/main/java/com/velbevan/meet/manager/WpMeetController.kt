/*
 * Singleton that drives a meeting SDK through MeetPresenter and the server API in
 * WpMeetNetService. Joining checks that the current VoIP meeting is valid, then runs server steps
 * on an IO chain: a meeting-info lookup, then a start or join, then a token query. A non-empty
 * token leads to the SDK join and registers an internal listener. That listener forwards every SDK
 * callback to the single business listener in mListenerProxy and updates three flags. Termination
 * resets the flags and leaves the meeting, moving the call state to Ending and then Ended.
 * initController must run first, because every SDK call goes through the nullable meetPresenter.
 */
package com.velbevan.meet.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.coroutine.launchChainIO
import com.velbevan.meet.plugin.MeetPresenter
import com.velbevan.workplus.api.contact.IContactApi
import com.velbevan.workplus.api.meet.IMeetApi
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.debounceWork
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.meet.api.IMeetConferenceCallbackProxy
import com.selnotro.meet.api.IMeetListener
import com.selnotro.meet.api.IWpMeetController
import com.selnotro.meet.api.SimpleMeetConferenceCallbackProxy
import com.selnotro.meet.api.model.HandleMeetInfo
import com.selnotro.meet.api.model.MeetInfoData
import com.selnotro.meet.api.model.MeetParticipantsData
import com.selnotro.meet.api.model.WpMeetUser
import com.selnotro.meet.api.model.request.InviteMeetRequest
import com.selnotro.meet.api.model.request.JoinMeetRequest
import com.selnotro.meet.api.model.request.MeetInfoByNoRequest
import com.selnotro.meet.api.model.request.MeetInfosByNosRequest
import com.selnotro.meet.api.model.request.MeetMembersByNoRequest
import com.selnotro.meet.api.model.request.MeetTokenRequest
import com.selnotro.meet.api.model.request.StartMeetRequest
import com.selnotro.meet.api.util.getHandleMeetInfo
import com.selnotro.meet.api.util.wpMeetDomainUrlGet
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager

/**
 * A single process-wide instance, so the flags, the presenter and the business listener are shared
 * by every caller.
 */
object WpMeetController : IWpMeetController {

    private const val LOGTAG = "[meet][WpMeetController]"

    /**
     * Null until initController runs, and every use goes through ?., so joining, leaving and
     * listener calls do nothing on the SDK before initialisation.
     */
    private var meetPresenter: MeetPresenter? = null

    /**
     * 用于存储 业务端注册的 监听
     */
    var mListenerProxy: IMeetConferenceCallbackProxy? = null
        private set

    /**
     * 标识当前会议是否处于激活状态
     */
    private var isMeetingCalling = false

    /**
     * 用于在结束音视频会议的时候，退出服务器会议，标识是否有其他人加入了 此次会议
     */
    private var onNewJwtUserJoined = false

    /**
     * 用于在结束音视频会议的时候，退出服务器会议，标识是否有其他人离开了 此次会议
     */
    private var onParticipantLeft = false

    /**
     * Each call builds a new presenter, replaces the reference to the previous one, and
     * initialises it with the host from wpMeetDomainUrlGet.
     */
    override fun initController() {

        meetPresenter = MeetPresenter()

        val jitsiHost = wpMeetDomainUrlGet()
        meetPresenter?.initSdk(jitsiHost)
    }

    /**
     * Called after each successful token join. Each callback first forwards the event to
     * mListenerProxy and only then updates local state, so the business listener sees termination
     * before leaveMeet runs.
     */
    private fun addInnerListener() {
        meetPresenter?.addMeetSdkListener(object : SimpleMeetConferenceCallbackProxy() {

            override fun onConferenceJoined(context: Context, extraData: java.util.HashMap<String, Any?>?) {
                super.onConferenceJoined(context, extraData)

                mListenerProxy?.onConferenceJoined(context, extraData)
                // WillJoin, Joined and ParticipantJoined all mark the meeting active, so whichever
                // arrives first sets the flag; later calls only set it to true again.
                conferenceActivated()
            }

            override fun onConferenceWillJoin(context: Context, extraData: java.util.HashMap<String, Any?>?) {
                super.onConferenceWillJoin(context, extraData)

                mListenerProxy?.onConferenceWillJoin(context, extraData)
                conferenceActivated()
            }

            override fun onParticipantJoined(context: Context, extraData: java.util.HashMap<String, Any?>?) {
                super.onParticipantJoined(context, extraData)

                mListenerProxy?.onParticipantJoined(context, extraData)
                conferenceActivated()
            }

            override fun onConferenceTerminated(context: Context, extraData: java.util.HashMap<String, Any?>?) {
                super.onConferenceTerminated(context, extraData)

                mListenerProxy?.onConferenceTerminated(context, extraData)
                // Both Terminated and ReadyToClose end in conferenceExpired, so either SDK event
                // is enough to leave the meeting and reset the call state.
                conferenceExpired()
            }

            override fun onReadyToClose(context: Context) {
                super.onReadyToClose(context)

                mListenerProxy?.onReadyToClose(context)
                conferenceExpired()
            }

            override fun onParticipantLeft(context: Context, extraData: java.util.HashMap<String, Any?>?) {
                super.onParticipantLeft(context, extraData)

                mListenerProxy?.onParticipantLeft(context, extraData)
                conferenceParticipantLeft()
            }

            override fun onExternalInvitation(context: Context, extraData: java.util.HashMap<String, Any?>?) {
                super.onExternalInvitation(context, extraData)

                // Both opening the invite screen and notifying the business listener happen inside
                // debounceWork rather than directly in the callback.
                debounceWork {
                    inviteForW6sMeet(context)
                    mListenerProxy?.onExternalInvitation(context, extraData)
                }
            }

            override fun onNewJwtUserJoined(context: Context, extraData: java.util.HashMap<String, Any?>?) {
                super.onNewJwtUserJoined(context, extraData)

                mListenerProxy?.onNewJwtUserJoined(context, extraData)

                // The flag and the alias update depend on extraData carrying a "jwtId" entry; when
                // it is missing, only the business listener hears of the join.
                extraData?.get("jwtId")?.toString()?.let {
                    conferenceNewJwtUserJoined(it)
                }


            }

        })
    }

    private fun conferenceActivated() {
        isMeetingCalling = true
        Logger.d(LOGTAG, "conferenceActivated# isMeetingCalling : $isMeetingCalling")
    }

    fun conferenceParticipantLeft() {
        onParticipantLeft = true
        Logger.d(LOGTAG, "conferenceParticipantLeft# onParticipantLeft : $onParticipantLeft")
    }

    fun conferenceNewJwtUserJoined(userId: String) {
        onNewJwtUserJoined = true
        Logger.d(LOGTAG, "conferenceNewJwtUserJoined# onNewJwtUserJoined : $onNewJwtUserJoined  userId : $userId")

        // An alias is set only when the contact API exists and returns at least one remark; the
        // first entry is used because exactly one id was asked for.
        findUserRemark(userId)?.let {
            Log.d("WpMeetController", "conferenceNewJwtUserJoined: remark: $it")
            meetPresenter?.setAliasName(ctxApp, userId, it)
        }
    }

    /**
     * Each flag is reset only if set; the checks just keep the logging to real changes. leaveMeet
     * then clears all three flags again and ends the call state.
     */
    fun conferenceExpired() {
        if (onNewJwtUserJoined) {
            onNewJwtUserJoined = false
            Logger.d(LOGTAG, "conferenceExpired# onNewJwtUserJoined : $onNewJwtUserJoined")
        }

        if (onParticipantLeft) {
            onParticipantLeft = false
            Logger.d(LOGTAG, "conferenceExpired# onParticipantLeft : $onParticipantLeft")
        }

        if (isMeetingCalling) {
            isMeetingCalling = false
            Logger.d(LOGTAG, "conferenceExpired# isMeetingCalling : $isMeetingCalling")
        }

        leaveMeet(ctxApp)
    }

    /**
     * Example: getUserRemarkNames(["u1"]) returning ["R"] yields "R". A missing API, a null result
     * or an empty list yields null, and the empty check keeps it[0] from throwing.
     */
    private fun findUserRemark(userId: String): String? {
        return fetch<IContactApi>()?.getUserRemarkNames(listOf(userId))
            ?.let{
                if (it.isEmpty()) {
                    null
                } else {
                    it
                }
            }
            ?.let {
                it[0]
            }
    }

    /**
     * Looks up the meeting by number, then either refuses, joins or starts-and-joins on the
     * server; only a result of 0 continues to the token join.
     */
    override fun startAndJoinOrJoinOnly(
        context: Context,
        wpMeetUser: WpMeetUser,
        workplusVoipMeetingId: String,
        listener: IMeetListener<Int>?
    ) {
        // With no valid current meeting it returns without calling the listener, so callers get no
        // result at all.
        if (CurrentVoipMeetingManager.isCurrentVoipMeetingValid().not()) {
            return
        }
        // The user is stored on the shared net service before any request, and later calls
        // overwrite it.
        WpMeetNetService.INSTANCE.wpMeetUser = wpMeetUser

        launchChainIO(context.getCoroutineScope()) {
            setOnRequest {
                val infoByNoRequest = MeetInfoByNoRequest().apply {
                    meetingNo = workplusVoipMeetingId
                }

                val meetInfoData = WpMeetNetService.INSTANCE.remoteGetMeetingInfoByNoOpen(
                    context,
                    infoByNoRequest
                )

                // 20001 marks a failed info lookup; the same code is used when the start or join
                // step yields null.
                if (meetInfoData == null) {
                    return@setOnRequest 20001
                }

                // The current-meeting data is updated from the server before the start-or-join
                // decision, so even the 30003 path leaves these fields set.
                CurrentVoipMeetingManager.updateCurrentMeetingId(meetInfoData.meetingId)
                CurrentVoipMeetingManager.joinSubject = meetInfoData.meetingName
                CurrentVoipMeetingManager.startTime = meetInfoData.startTime


                val startMeetRequest = StartMeetRequest().apply {
                    meetingNo = workplusVoipMeetingId
                    participantId = wpMeetUser.userId
                }

                val joinMeetRequest = JoinMeetRequest().apply {
                    meetingNo = workplusVoipMeetingId
                    participant = MeetParticipantsData().apply {
                        participantId = wpMeetUser.userId
                        participantName = wpMeetUser.username
                        participantAccount = wpMeetUser.userAccount
                        avatar = wpMeetUser.userAvatarId
                    }
                }

                // 是否为本人开启的会议 true 为本人
                val isSelfCreatoedMeeting = wpMeetUser.userId == meetInfoData.organizerId
                // 是否为 预定会议尚未开始
                val isReserveMeetingWaitingToBegin = meetInfoData.status == "Waiting"
                    && meetInfoData.meetingType == "Reserve"

                // Example: organizer "A", user "B", status "Waiting", type "Reserve" gives 30003
                // with no further server call. The same user with any other status or type joins
                // by number. User "A" always starts and then joins, whatever the status.
                when {
                    isSelfCreatoedMeeting.not() && isReserveMeetingWaitingToBegin -> {
                        30003
                    }
                    isSelfCreatoedMeeting.not() -> {
                        WpMeetNetService.INSTANCE.remoteJoinMeetingByNo(context, joinMeetRequest)
                    }
                    else -> {
                        WpMeetNetService.INSTANCE.remoteStartAndJoinMeetingByNo(
                            context,
                            startMeetRequest,
                            joinMeetRequest
                        )

                    }
                } ?: 20001
            }

            // On 0 the listener is told here and then again by joinSdkWithTk with 0 or -1, so a
            // successful path produces two onResult calls.
            setOnSuccess { err ->
                if (err == 0) {
                    joinSdkWithTk(context, wpMeetUser, workplusVoipMeetingId, listener)
                }

                listener?.onResult(err ?: -1)
            }
        }
    }

    /**
     * Starts the meeting on the server and goes straight to the token join, with no info lookup
     * and no organizer check.
     */
    override fun startAndJoinSdkWithTk(
        context: Context,
        wpMeetUser: WpMeetUser,
        workplusVoipMeetingId: String,
        listener: IMeetListener<Int>?
    ) {
        if (CurrentVoipMeetingManager.isCurrentVoipMeetingValid().not()) {
            return
        }
        WpMeetNetService.INSTANCE.wpMeetUser = wpMeetUser
        launchChainIO(context.getCoroutineScope()) {
            setOnRequest {
                WpMeetNetService.INSTANCE.remoteStartMeeting(
                    context,
                    StartMeetRequest().apply {
                        meetingNo = workplusVoipMeetingId
                        participantId = wpMeetUser.userId
                    }
                )
            }

            setOnSuccess { err ->
                if (err == 0) {
                    joinSdkWithTk(context, wpMeetUser, workplusVoipMeetingId, listener)
                }

                listener?.onResult(err ?: -1)
            }
        }

    }

    /**
     * Queries the SDK token for this user and meeting. It joins the SDK only when the token is
     * non-empty.
     */
    override fun joinSdkWithTk(
        context: Context,
        wpMeetUser: WpMeetUser,
        workplusVoipMeetingId: String,
        listener: IMeetListener<Int>?
    ) {
        if (CurrentVoipMeetingManager.isCurrentVoipMeetingValid().not()) {
            return
        }

        WpMeetNetService.INSTANCE.wpMeetUser = wpMeetUser

        launchChainIO(context.getCoroutineScope()) {
            setOnRequest {
                WpMeetNetService.INSTANCE.remoteQueryWpMeetToken(
                    context,
                    MeetTokenRequest().apply{
                        meetingNo = workplusVoipMeetingId
                        userId = wpMeetUser.userId
                    }
                )
            }

            setOnSuccess { token ->
                val isSuccess = TextUtils.isEmpty(token).not()

                listener?.onResult(if (isSuccess) 0 else -1)

                if (isSuccess) {
                    val handleMeetInfo = getHandleMeetInfo(
                        workplusVoipMeetingId,
                        wpMeetUser.userAvatar,
                        wpMeetUser.username
                    )
                    // getHandleMeetInfo builds the join data from the meeting number, avatar and
                    // name; the token is attached afterwards.
                    handleMeetInfo.token = token

                    realJoinSdk(
                        context,
                        handleMeetInfo
                    )

                    // The internal listener is registered after joinMeetSdk is called, not before
                    // it.
                    addInnerListener()
                }
            }
        }
    }

    private fun realJoinSdk(
        context: Context,
        handleMeetInfo: HandleMeetInfo
    ) {
        // Call state goes to StartCall only when not already Calling, then to Calling after
        // joinMeetSdk returns. A rejoin while Calling therefore skips StartCall.
        val callState = CallState.CallState_Calling

        // 尚未处于通话中时，先进入开始通话状态
        if (callState != CurrentVoipMeetingManager.getCallState()) {
            CurrentVoipMeetingManager.updateCallState(CallState.CallState_StartCall)
        }

        meetPresenter?.joinMeetSdk(
            context,
            handleMeetInfo
        )

        CurrentVoipMeetingManager.updateCallState(callState)
    }

    /**
     * Only one business listener is kept. A new call replaces the previous one, and null removes
     * it.
     */
    override fun addMeetListener(listenerProxy: IMeetConferenceCallbackProxy?) {
        mListenerProxy = listenerProxy

        Logger.d(LOGTAG, "addMeetListener")
    }

    /**
     * Clears the three flags, leaves the SDK, then reports Ending followed by Ended in that order.
     * It keeps the business listener and the current-meeting data.
     */
    override fun leaveMeet(context: Context) {
        Logger.d(LOGTAG, "leaveMeet")

        isMeetingCalling = false
        onParticipantLeft = false
        onNewJwtUserJoined = false

        meetPresenter?.leaveMeetSdk(context)

        CurrentVoipMeetingManager.updateCallState(CallState.CallState_Ending)
        CurrentVoipMeetingManager.updateCallState(CallState.CallState_Ended)
    }

    /**
     * Removes both listeners and clears the meeting data before leaving. The leave that follows,
     * using the application context, therefore reaches no business listener.
     */
    override fun stopMeet() {
        Logger.d(LOGTAG, "stopMeet ~~ removeMeetListener")

        mListenerProxy = null
        meetPresenter?.removeMeetSdkListener()
        CurrentVoipMeetingManager.clearData()

        // 确保 leave meeting
        leaveMeet(ctxApp)
    }

    /**
     * Callback form of the suspend lookup below. A null result reaches the listener as a
     * default-constructed MeetInfoData.
     */
    override fun getWpMeetInfoByNoOpen(
        context: Context,
        meetingNo: String,
        listener: IMeetListener<MeetInfoData>?
    ) {
        launchChainIO(context.getCoroutineScope()) {
            setOnRequest {
                getWpMeetInfoByNoOpen(context, meetingNo)
            }

            setOnSuccess { meetInfoData: MeetInfoData? ->
                listener?.onResult(meetInfoData ?: MeetInfoData())
            }
        }
    }

    /**
     * Never returns null: a failed lookup yields a default-constructed MeetInfoData instead.
     */
    override suspend fun getWpMeetInfoByNoOpen(
        context: Context,
        meetingNo: String
    ): MeetInfoData {
        val meetInfoData = WpMeetNetService.INSTANCE.remoteGetMeetingInfoByNoOpen(
            context,
            MeetInfoByNoRequest().apply {
                this.meetingNo = meetingNo
            }
        )

        if (meetInfoData == null) {
            return MeetInfoData()
        }

        return meetInfoData
    }

    override fun getWpMeetInfosByNosOpen(
        context: Context,
        meetingNos: ArrayList<String>,
        listener: IMeetListener<ArrayList<MeetInfoData>>?
    ) {
        launchChainIO(context.getCoroutineScope()) {
            setOnRequest {
                getWpMeetInfosByNosOpen(context, meetingNos)
            }

            setOnSuccess { result: ArrayList<MeetInfoData>? ->
                listener?.onResult(result ?: arrayListOf())
            }
        }
    }

    /**
     * A null list from the service becomes an empty list, so callers cannot tell a failure from no
     * matches.
     */
    override suspend fun getWpMeetInfosByNosOpen(
        context: Context,
        meetingNos: ArrayList<String>
    ): ArrayList<MeetInfoData> {

        val meetInfosByNosRequest = MeetInfosByNosRequest().apply {
            this.meetingNos = meetingNos
        }

        return WpMeetNetService.INSTANCE.remoteGetMeetingInfosByNosOpen(
            context,
            meetInfosByNosRequest
        ) ?: arrayListOf()
    }

    /**
     * Sends the members as the invite's participants. A null server result is reported as -1, and
     * an invalid current meeting returns without calling the listener.
     */
    override fun inviteMeetMembers(
        context: Context,
        wpMeetUser: WpMeetUser,
        meetingNo: String,
        members: ArrayList<MeetParticipantsData>,
        listener: IMeetListener<Int>?
    ) {
        if (CurrentVoipMeetingManager.isCurrentVoipMeetingValid().not()) {
            return
        }
        WpMeetNetService.INSTANCE.wpMeetUser = wpMeetUser
        launchChainIO(context.getCoroutineScope()) {
            setOnRequest {
                val inviteMeetRequest: InviteMeetRequest = InviteMeetRequest().apply {
                    this.meetingNo = meetingNo
                    participants = members
                }
                WpMeetNetService.INSTANCE.remoteInviteMembers(
                    context,
                    inviteMeetRequest
                )
            }

            setOnSuccess {
                listener?.onResult(it ?: -1)
            }
        }
    }

    /**
     * Unlike the suspend form below, this callback form first requires a valid current meeting and
     * otherwise never calls the listener.
     */
    override fun getWpMembersInOpen(
        context: Context,
        meetingNo: String,
        listener: IMeetListener<ArrayList<MeetParticipantsData>>?
    ) {
        if (CurrentVoipMeetingManager.isCurrentVoipMeetingValid().not()) {
            return
        }

        launchChainIO(context.getCoroutineScope()) {
            setOnRequest {
                getWpMembersInOpen(context, meetingNo)
            }

            setOnSuccess { meetParticipantsData: ArrayList<MeetParticipantsData>? ->
                listener?.onResult(meetParticipantsData ?: arrayListOf())
            }
        }
    }

    override suspend fun getWpMembersInOpen(
        context: Context,
        meetingNo: String
    ): ArrayList<MeetParticipantsData> {
        val meetMemberByNoRequest = MeetMembersByNoRequest().apply {
            this.meetingNo = meetingNo
        }
        return WpMeetNetService.INSTANCE.remoteMeetMembersInOpen(
            context,
            meetMemberByNoRequest
        ) ?: arrayListOf()
    }

    /**
     * Looks up IMeetApi through ServiceManager; if no implementation is returned, nothing opens.
     */
    fun inviteForW6sMeet(context: Context) {
        ServiceManager.get(IMeetApi::class.java)?.startMeetInviteActivity(context)
    }
}
