package com.selnotro.atwork.modules.voip.support.meet

import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.UserType
import com.selnotro.atwork.modules.voip.support.StrategyVoipMeetingController

/**
 * The call strategy of the app's own meeting, and the call screen's controller. Its media client is
 * a stand-in: with a join key the originator's conference is started (it waits for an answer) and
 * a recipient's call is going at once.
 */
object MeetVoipMeetingController : StrategyVoipMeetingController() {

    override fun startCallByJoinKey(workplusVoipMeetingId: String?, token: String?) {
        super.startCallByJoinKey(workplusVoipMeetingId, token)
        if (!isCurrentVoipMeetingValid() || token.isNullOrEmpty()) {
            return
        }
        changeCallState(CallState.CallState_StartCall)
        if (UserType.Recipient == getMySelf()?.userType) {
            changeCallState(CallState.CallState_Calling)
        }
    }

    override fun stopCall() {
        super.stopCall()
        clearData()
    }
}
