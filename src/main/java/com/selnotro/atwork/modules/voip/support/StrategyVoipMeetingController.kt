package com.selnotro.atwork.modules.voip.support

import android.content.Context
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.voip.manager.VoipNoticeManager
import com.selnotro.atwork.modules.voip.support.agora.interfaces.OnControllerVoipListener
import com.selnotro.atwork.modules.voip.support.agora.interfaces.OnVoipStatusListener
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The call logic that every call strategy (meeting client) shares: the call's state (kept in
 * [CurrentVoipMeetingManager]), who is in it, and the listeners told about it: the call screen's
 * activity ([OnControllerVoipListener]) and its views ([OnVoipStatusListener]). There is one call
 * at a time, so the listeners are shared by all strategies.
 */
open class StrategyVoipMeetingController {

    /** The call screen's activity takes the server side of the call. */
    open fun initController(context: Context) {
        if (context is OnControllerVoipListener) {
            controllerVoipListener = context
        }
    }

    fun getOnControllerVoipListener(): OnControllerVoipListener? = controllerVoipListener

    fun addVoipStatusListener(listener: OnVoipStatusListener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    fun removeVoipStatusListener(listener: OnVoipStatusListener) {
        statusListeners.remove(listener)
    }

    open fun tipToast(tip: String?) {
        statusListeners.forEach { it.onTipToast(tip) }
    }

    fun isCurrentVoipMeetingValid(): Boolean = CurrentVoipMeetingManager.isCurrentVoipMeetingValid()

    /** Moves the call to [callState]; past ringing, the ring and the incoming call notice stop. */
    fun changeCallState(callState: CallState) {
        CurrentVoipMeetingManager.updateCallState(callState)
        if (CallState.CallState_Init != callState) {
            VoipHelper.stopRing()
            VoipNoticeManager.getInstance().clearCallNotification(ctxApp)
        }
        statusListeners.forEach { it.onCallStateChanged(callState) }
    }

    /** The call screen opens: the call waits for an answer; an originator creates the meeting. */
    open fun startCall() {
        if (!isCurrentVoipMeetingValid()) {
            return
        }
        changeCallState(CallState.CallState_Init)
        if (UserType.Originator == getMySelf()?.userType) {
            controllerVoipListener?.onStartVoipMeeting()
        }
    }

    /** Enters the meeting [workplusVoipMeetingId] with the join key [token]. */
    open fun startCallByJoinKey(workplusVoipMeetingId: String?, token: String?) {
        if (!isCurrentVoipMeetingValid()) {
            return
        }
        if (!workplusVoipMeetingId.isNullOrEmpty()) {
            CurrentVoipMeetingManager.updateCurrentMeetingId(workplusVoipMeetingId)
        }
    }

    /**
     * Hangs up: before anyone answered the originator cancels and a recipient rejects; a going
     * call is left. The call then stops.
     */
    fun finishCall() {
        if (!isCurrentVoipMeetingValid()) {
            return
        }
        val state = CurrentVoipMeetingManager.getCallState()
        val isOriginator = UserType.Originator == getMySelf()?.userType
        // an originator's started conference still waits for an answer
        if (CallState.CallState_Init == state || (isOriginator && CallState.CallState_StartCall == state)) {
            if (isOriginator) {
                controllerVoipListener?.onCancelCall()
            } else {
                controllerVoipListener?.onRejectCall()
            }
        } else if (CallState.CallState_Ended != state) {
            controllerVoipListener?.onFinishCall(getMembers().size)
        }
        stopCall()
    }

    /** Ends the call: its state goes to ending, then ended. */
    open fun stopCall() {
        if (!isCurrentVoipMeetingValid()) {
            return
        }
        changeCallState(CallState.CallState_Ending)
        changeCallState(CallState.CallState_Ended)
    }

    /** Forgets the call and its screen. */
    fun clearData() {
        VoipHelper.stopRing()
        CurrentVoipMeetingManager.clearData()
        controllerVoipListener = null
    }

    /** This device's member of the call: the originator unless someone else invited it. */
    fun getMySelf(): VoipMeetingMember? {
        if (!isCurrentVoipMeetingValid()) {
            return null
        }
        val invitor = CurrentVoipMeetingManager.getInvitor()
        val user = UserHandleInfo().apply {
            userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
            domainId = LoginUserInfo.getInstance().getLoginUserDomainId(ctxApp)
            mShowName = LoginUserInfo.getInstance().getLoginUserName(ctxApp)
            mAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(ctxApp)
        }
        val isOriginator = invitor == null || invitor.user?.userId == user.userId
        return VoipMeetingMember(user, if (isOriginator) UserType.Originator else UserType.Recipient)
    }

    /** Who started the call: the invitor, or this device when it started it. */
    fun getInvitor(): VoipMeetingMember? = CurrentVoipMeetingManager.getInvitor() ?: getMySelf()

    /** The other one of a two-person call: whom the originator calls, or the invitor. */
    fun getPeer(): VoipMeetingMember? {
        val mySelf = getMySelf() ?: return null
        return getMembers().firstOrNull { it.user?.userId != mySelf.user?.userId }
    }

    /** Everyone in the call: the invitor (or this device), then those called. */
    fun getMembers(): List<VoipMeetingMember> {
        val invitor = getInvitor() ?: return emptyList()
        val called = CurrentVoipMeetingManager.callParams?.callMemberList.orEmpty()
                .filter { it.userId != invitor.user?.userId }
                .map { VoipMeetingMember(it, UserType.Recipient) }
        return listOf(invitor) + called
    }

    /** A call of a discussion (group) rather than of two users. */
    fun isGroupChat(): Boolean = MEETING_TYPE_DISCUSSION.equals(CurrentVoipMeetingManager.meetingInfo?.type, ignoreCase = true)

    companion object {
        const val MEETING_TYPE_DISCUSSION = "discussion"

        private var controllerVoipListener: OnControllerVoipListener? = null

        private val statusListeners = CopyOnWriteArrayList<OnVoipStatusListener>()
    }
}
